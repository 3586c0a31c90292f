/*
 * Shows the full details of one agenda item, fetched from the server by the token passed in the
 * launching Intent, including the disposition recipient and the attendance note. onCreate binds
 * the views and both click handlers, then calls showDetailAgenda, which shows a progress dialog
 * and queues a Volley GET on the request queue held by GlobalFunction. The success callback fills
 * the text views and stores the document link in linkDokumen, which the document button reads
 * later. Until that callback succeeds the link stays null and the button only shows a toast. The
 * close icon finishes the activity with a slide-out animation.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainDetailAgendaDiwakilkan extends AppCompatActivity {

    /**
     * Taken from the "token_agenda" Intent extra and appended as-is to the detail URL; if the
     * extra is absent, concatenation puts the text "null" into the URL.
     */
    private String tokenAgenda;
    private GlobalFunction globalFunction;
    /**
     * Created anew on each showDetailAgenda call and dismissed by the success, parse-failure and
     * network-error paths.
     */
    ProgressDialog loading;
    SharedPreferences sharedpreferences;
    /**
     * Read from "session_status" in "my_shared_preferences"; it defaults to false when the key has
     * never been written.
     */
    Boolean session = false;

    TextView namaAgenda, namaKegiatan, namaLokasi, tanggalKegiatan, jamKegiatan, penyelenggaraKegiatan, narahubungKegiatan, keteranganAgenda, nama_penerima, keterangan_hadir;

    RecyclerView listPenerimaDisposisi;

    ImageView imageClose;

    TextView showDokumen;

    /**
     * Written only by the success callback, so it is null while the request is pending or after it
     * failed.
     */
    private String linkDokumen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_detail_agenda_diwakilkan);

        globalFunction = new GlobalFunction(MainDetailAgendaDiwakilkan.this);
        sharedpreferences = getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status", false);

        tokenAgenda = getIntent().getStringExtra("token_agenda");

        namaAgenda = findViewById(R.id.namaAgenda);
        namaKegiatan = findViewById(R.id.namaKegiatan);
        namaLokasi = findViewById(R.id.namaLokasi);
        tanggalKegiatan = findViewById(R.id.tanggalKegiatan);
        jamKegiatan = findViewById(R.id.jamKegiatan);
        penyelenggaraKegiatan = findViewById(R.id.penyelenggaraKegiatan);
        narahubungKegiatan = findViewById(R.id.narahubungKegiatan);
        keteranganAgenda = findViewById(R.id.keteranganAgenda);
        imageClose = findViewById(R.id.imageClose);
        showDokumen = findViewById(R.id.showDokumen);
        nama_penerima = findViewById(R.id.nama_penerima);
        keterangan_hadir = findViewById(R.id.keterangan_hadir);

        showDokumen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // linkDokumen is still null until the detail request has succeeded
                if(linkDokumen == null || linkDokumen.equalsIgnoreCase("File Not Found")){
                    Toast.makeText(MainDetailAgendaDiwakilkan.this, "Dokumen Tidak Tersedia", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The extension keeps its leading dot: a link ending in "surat.pdf" yields ".pdf",
                // taken from the last dot anywhere in the string.
                String formatFile = linkDokumen.substring(linkDokumen.lastIndexOf("."));

                // MainOpenPDF receives the full link under "PATH" and the extension under
                // "format_data".
                Intent intent = new Intent(MainDetailAgendaDiwakilkan.this, MainOpenPDF.class);
                intent.putExtra("PATH", linkDokumen);
                intent.putExtra("format_data", formatFile);
                startActivity(intent);
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The entering activity keeps its position (no_change) while this one leaves with
                // slide_out.
                overridePendingTransition(R.anim.no_change, R.anim.slide_out);
                finish();
            }
        });

        showDetailAgenda();
    }

    private void showDetailAgenda(){
        // The custom progress layout is applied after show(), and the window background is made
        // transparent so only that layout is visible.
        loading = new ProgressDialog(this);
        loading.show();
        loading.setContentView(R.layout.progress_bar2);
        loading.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // GET with no body; the URL is the constant followed directly by the token, with no
        // separator added here.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainKoneksi.URL_DETAIL_AGENDAHADIRI
                +tokenAgenda, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing so the dialog closes even when a key is
                        // missing; the catch dismisses again, which has no further effect.
                        loading.dismiss();
                        try {
                            // Every field sits under the "message" object. getString throws on the
                            // first missing key, so the fields before it stay filled, the later
                            // ones keep their layout text, and linkDokumen is not set.
                            JSONObject data = response.getJSONObject("message");
                            namaAgenda.setText(data.getString("nama_agenda"));
                            namaKegiatan.setText(data.getString("kegiatan"));
                            namaLokasi.setText(data.getString("lokasi_kegiatan"));
                            penyelenggaraKegiatan.setText(data.getString("penyelenggara"));
                            narahubungKegiatan.setText(data.getString("cp"));
                            keteranganAgenda.setText(data.getString("keterangan"));
                            nama_penerima.setText(data.getString("penerima_disposisi"));
                            keterangan_hadir.setText(data.getString("keterangan_hadir"));

                            // The raw "tanggal" value goes through GlobalFunction.cetakTanggal
                            // before display.
                            String date = globalFunction.cetakTanggal(data.getString("tanggal"));

                            tanggalKegiatan.setText(date);
                            // For example, "08:00" and "10:00" give "08:00 - 10:00 WIB".
                            jamKegiatan.setText(data.getString("jam_mulai") + " - " + data.getString("jam_selesai") + " WIB");

                            // Read last, so a missing key earlier in the block leaves the document
                            // button in its unavailable state.
                            linkDokumen = data.getString("dokumen");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the dialog; no message is shown and the
                // views keep their layout defaults.
                error.printStackTrace();
                loading.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Basic auth: "username:password" is Base64-encoded with NO_WRAP so no line break
                // ends up inside the header value; a separate API-key header is sent with it.
                String credentials = "YOUR_USERNAME" + ":" + "YOUR_PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                headers.put("xxx-agenda-key", "YOUR_API_KEY");

                return headers;
            }
        };

        // Initial timeout of 50000 ms, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both callbacks on the main thread, so they can update the views
        // directly.
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }
}
