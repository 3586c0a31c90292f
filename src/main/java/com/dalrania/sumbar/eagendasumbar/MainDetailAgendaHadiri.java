/*
 * Shows the details of one agenda item fetched by the "token_agenda" Intent extra, without the
 * disposition recipient and attendance fields. onCreate binds the views and click handlers and
 * then starts showDetailAgenda. That method shows a progress dialog and queues an authenticated
 * Volley GET on GlobalFunction's queue. Its success callback fills the views and records the
 * document link that the document button later opens in MainOpenPDF. The close icon finishes the
 * activity with a slide-out animation.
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

public class MainDetailAgendaHadiri extends AppCompatActivity {

    /**
     * Appended directly to the detail URL; a missing extra becomes the text "null".
     */
    private String tokenAgenda;
    private GlobalFunction globalFunction;
    /**
     * Replaced on each showDetailAgenda call and closed on success, parse failure and network
     * error.
     */
    ProgressDialog loading;
    SharedPreferences sharedpreferences;
    Boolean session = false;

    TextView namaAgenda, namaKegiatan, namaLokasi, tanggalKegiatan, jamKegiatan, penyelenggaraKegiatan, narahubungKegiatan, keteranganAgenda;

    ImageView imageClose;

    TextView showDokumen;

    /**
     * Null until the request succeeds and the "dokumen" key has been read.
     */
    private String linkDokumen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_detail_agenda_hadiri);

        globalFunction = new GlobalFunction(MainDetailAgendaHadiri.this);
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

        showDokumen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // linkDokumen is still null until the detail request has succeeded
                if(linkDokumen == null || linkDokumen.equalsIgnoreCase("File Not Found")){
                    Toast.makeText(MainDetailAgendaHadiri.this, "Dokumen Tidak Tersedia", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Substring from the last dot onward, e.g. ".pdf" for a link ending in
                // "undangan.pdf".
                String formatFile = linkDokumen.substring(linkDokumen.lastIndexOf("."));

                // The viewer gets the whole link as "PATH" and the extension as "format_data".
                Intent intent = new Intent(MainDetailAgendaHadiri.this, MainOpenPDF.class);
                intent.putExtra("PATH", linkDokumen);
                intent.putExtra("format_data", formatFile);
                startActivity(intent);
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The entering activity stays still (no_change) while this one slides out.
                overridePendingTransition(R.anim.no_change, R.anim.slide_out);
                finish();
            }
        });

        showDetailAgenda();
    }

    private void showDetailAgenda(){
        // The custom layout replaces the dialog content after show(), with a transparent window
        // background behind it.
        loading = new ProgressDialog(this);
        loading.show();
        loading.setContentView(R.layout.progress_bar2);
        loading.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The token follows the URL constant directly; the request has no body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainKoneksi.URL_DETAIL_AGENDAHADIRI
                +tokenAgenda, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed before parsing so the dialog never stays up on a malformed reply.
                        loading.dismiss();
                        try {
                            // Fields come from the "message" object. The first missing key throws
                            // and skips the remaining assignments, including linkDokumen.
                            JSONObject data = response.getJSONObject("message");
                            namaAgenda.setText(data.getString("nama_agenda"));
                            namaKegiatan.setText(data.getString("kegiatan"));
                            namaLokasi.setText(data.getString("lokasi_kegiatan"));
                            keteranganAgenda.setText(data.getString("keterangan"));
                            penyelenggaraKegiatan.setText(data.getString("penyelenggara"));
                            narahubungKegiatan.setText(data.getString("cp"));

                            // The "tanggal" string is passed through GlobalFunction.cetakTanggal
                            // before it is shown.
                            String date = globalFunction.cetakTanggal(data.getString("tanggal"));

                            tanggalKegiatan.setText(date);
                            // Joins start and end with " - " and appends " WIB", e.g. "13:00 -
                            // 15:00 WIB".
                            jamKegiatan.setText(data.getString("jam_mulai") + " - " + data.getString("jam_selesai") + " WIB");

                            // Assigned last, so only a reply where every earlier key was present
                            // enables the document button.
                            linkDokumen = data.getString("dokumen");
                        } catch (JSONException e) {
                            loading.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the screen keeps its layout defaults and the document
                // button stays unavailable.
                loading.dismiss();
                error.printStackTrace();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Sends HTTP Basic credentials, Base64-encoded with NO_WRAP so no trailing newline
                // enters the header, together with an API-key header.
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

        // 50000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the callbacks on the main thread, which lets them touch the views.
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }
}
