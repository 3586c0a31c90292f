/*
 * Shows one pending agenda fetched by the token_agenda extra and lets the user verify it either as
 * attending (status "SH") or as represented (status "SW") with a recipient picked from a
 * searchable list. onCreate binds the views and wires the listeners, then starts three parallel
 * GET requests: mark the notification as read, load the agenda detail, and load the recipient
 * list. The submit button validates the form and POSTs to the review endpoint. In the "SW" case a
 * successful review also POSTs a notification carrying the chosen recipient's token. State passed
 * between callbacks lives in fields: the status code in statusaVerifikasi's text, the
 * name-to-token map filled by the list request, and linkDokumen set by the detail request. Every
 * request sends the same Basic Authorization header plus a key header, and all go through the
 * Volley queue held by GlobalFunction.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.model.ModelPenerimaDisposisi;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDetailAgendaDewan extends AppCompatActivity {

    /**
     * Blocking dialog for the POST requests; each submit replaces it with a fresh one from
     * globalFunction.waitingDialog, and the response or error callbacks dismiss it.
     */
    private ProgressDialog waiting_dialog;
    private EditText keteranganAgenda, penerima_disposisi;
    private LinearLayout disposisiWakilkan;
    private RadioGroup radio_verifikasi;
    private TextView textKeteranganDisposisi, textIsiDisposisi;
    /**
     * statusaVerifikasi's text is the chosen status code, "SH" or "SW", written by the radio
     * listener; the submit branch and the id_status parameter read it back.
     */
    TextView id_agenda, namaAgenda, tanggalKegiatan, jamKegiatan, namaKegiatan, namaLokasi, keteranganDetail,
            statusaVerifikasi, showDokumen, penyelenggaraKegiatan, narahubungKegiatan;
    /**
     * linkDokumen stays null until the detail response sets it, which is why the document button
     * checks for null before opening anything.
     */
    String tokenAgenda, linkDokumen, tokenNotifikasi;
    Button kirimDisposisi;
    ImageView imageClose;
    GlobalFunction globalFunction;
    SharedPreferences sharedpreferences;
    String namaUser, idUser;
    RadioButton statusHadiri, statusWakilkan;
    /**
     * Separate spinner used only while the agenda detail loads.
     */
    ProgressDialog loading;

    /**
     * Items for the recipient search dialog, appended by jsonPenerimaDisposisi and never cleared;
     * a second load would add duplicates.
     */
    ArrayList<ModelPenerimaDisposisi> modelPenerimaDisposisis = new ArrayList<>();
    /**
     * Maps each recipient's fullname to its token. Because the key is the name, two recipients
     * with the same fullname keep only the later token, and both list entries then resolve to it.
     */
    HashMap<String, String> penerima = new HashMap<>();
    int fPenerimaDisposisi = 0;
    Boolean session = false;

    /**
     * Token sent as id_penerima in updateNotifikasiDM: empty until a recipient is picked, the
     * token of the picked name after selection, or "-" when the server reports no recipients.
     */
    String idPenerimaDisposisi = "";
    /**
     * Fire-and-forget GET that marks the notification as read by appending tokenNotifikasi to the
     * URL; the response is parsed but changes no UI, and errors are only printed. String
     * concatenation means a missing extra puts the text null into the URL.
     */
    private void updateStatusBacaDraft() {
        String url = MainKoneksi.URL_UPDATE_NOTIFIKASI+tokenNotifikasi;
        JsonObjectRequest que = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONObject jObject = response.getJSONObject("message");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Builds a Basic auth value from "user:password" encoded in Base64; NO_WRAP keeps
                // the encoder from appending a newline, which would break the header value.
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }
        };
        // 50000 ms timeout with Volley's default retry count (one) and backoff multiplier (1), so
        // a retry waits up to 50000 + 50000 × 1 = 100000 ms.
        que.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(que);
    }

    /**
     * Loads the agenda detail by token and fills the text views while a spinner is shown; both the
     * success path and the failure path dismiss the spinner.
     */
    private void showDetailDraft() {
        loading = new ProgressDialog(this);
        loading.show();
        // show() runs the dialog's own creation, which installs its default layout, so the custom
        // progress layout is set afterwards to replace it.
        loading.setContentView(R.layout.progress_bar2);
        // A transparent window background leaves only the custom progress layout visible.
        loading.getWindow().setBackgroundDrawableResource(R.color.transparent);

        String url = MainKoneksi.URL_DETAIL_AGENDAMENUNGGU+tokenAgenda;
        JsonObjectRequest que = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading.dismiss();
                try{
                    // Fields are filled in order, so a missing key throws midway; the views set
                    // before it keep their new text and the later ones keep their old text.
                    // linkDokumen is read last, so any missing key leaves it null and the document
                    // button reports it as unavailable.
                    JSONObject jObject = response.getJSONObject("message");
                    namaAgenda.setText(jObject.getString("nama_agenda"));
                    namaKegiatan.setText(jObject.getString("kegiatan"));
                    namaLokasi.setText(jObject.getString("lokasi_kegiatan"));
                    penyelenggaraKegiatan.setText(jObject.getString("penyelenggara"));
                    narahubungKegiatan.setText(jObject.getString("cp"));
                    keteranganDetail.setText(jObject.getString("keterangan"));
                    String date = globalFunction.cetakTanggal(jObject.getString("tanggal"));
                    tanggalKegiatan.setText(date);
                    // Joins start and end times, for example "08:00" and "10:00" give "08:00 -
                    // 10:00 WIB".
                    jamKegiatan.setText(jObject.getString("jam_mulai")+" - "+jObject.getString("jam_selesai")+" WIB");
                    linkDokumen = jObject.getString("dokumen");
                }catch (JSONException e){
                    e.printStackTrace();
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loading.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }
        };
        que.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(que);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, wires the listeners, then starts the three requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_detail_agenda_dewan);
        globalFunction = new GlobalFunction(this);
        waiting_dialog = globalFunction.waitingDialog(waiting_dialog, MainDetailAgendaDewan.this);
        // The dialog from globalFunction is dismissed at once, so nothing blocks the screen until
        // a submit starts.
        waiting_dialog.dismiss();
        // The session, username and id_user keys are read from this same file.
        sharedpreferences = getSharedPreferences("my_shared_preferences", MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status", false);
        // The agenda token keys the detail request, the recipient list request and both review
        // POSTs; it is also shown in id_agenda.
        tokenAgenda = getIntent().getStringExtra("token_agenda");
        tokenNotifikasi = getIntent().getStringExtra("token_notifikasi");
        namaUser = sharedpreferences.getString("username", null);
        idUser = sharedpreferences.getString("id_user", null);

        id_agenda = findViewById(R.id.id_agenda);
        id_agenda.setText(tokenAgenda);

        namaAgenda = findViewById(R.id.namaAgenda);
        namaKegiatan = findViewById(R.id.namaKegiatan);
        namaLokasi = findViewById(R.id.namaLokasi);
        tanggalKegiatan = findViewById(R.id.tanggalKegiatan);
        jamKegiatan = findViewById(R.id.jamKegiatan);
        keteranganDetail = findViewById(R.id.keteranganDetail);
        keteranganAgenda = findViewById(R.id.keteranganAgenda);
        showDokumen = findViewById(R.id.showDokumen);
        kirimDisposisi = findViewById(R.id.kirimDisposisi);
        imageClose = findViewById(R.id.imageClose);
        radio_verifikasi = findViewById(R.id.radio_verifikasi);
        statusHadiri = findViewById(R.id.statusHadiri);
        statusWakilkan = findViewById(R.id.statusWakilkan);
        statusaVerifikasi = findViewById(R.id.statusaVerifikasi);
        disposisiWakilkan = findViewById(R.id.disposisiWakilkan);
        penerima_disposisi = findViewById(R.id.penerima_disposisi);
        textIsiDisposisi = findViewById(R.id.textIsiDisposisi);
        penyelenggaraKegiatan = findViewById(R.id.penyelenggaraKegiatan);
        narahubungKegiatan = findViewById(R.id.narahubungKegiatan);
        textKeteranganDisposisi = findViewById(R.id.textKeteranganDisposisi);

        // Both paths first need a checked radio and a non-empty message. "SH" then posts directly,
        // while "SW" also needs a recipient through validasiS. Example: SW chosen, message filled
        // and recipient blank, so validasi passes, validasiS flags the recipient field, and
        // nothing is sent.
        kirimDisposisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validasi()) {
                    // statusaVerifikasi can only be read here after validasi has confirmed a radio
                    // is checked, and checking a radio always sets it to "SH" or "SW" first.
                    if (statusaVerifikasi.getText().toString().equalsIgnoreCase("SH")) {
                        kirimVerifikasiAgendaHadiri();
                    } else if (validasiS()) {
                        kirimVerifikasiAgendaDiwakilkan();
                    }

                }

            }
        });

        showDokumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "File Not Found" is the server's marker for no document. Otherwise the extension
                // is taken from the last dot on, for example ".../b.pdf" gives ".pdf", and is
                // passed with the path to MainOpenPDF.
                if (linkDokumen != null && !linkDokumen.equalsIgnoreCase("File Not Found")) {
                    String cekUrl = linkDokumen;
                    String format_data = cekUrl.substring(cekUrl.lastIndexOf("."));
                    Intent intent = new Intent(MainDetailAgendaDewan.this, MainOpenPDF.class);
                    intent.putExtra("PATH", linkDokumen);
                    intent.putExtra("format_data", format_data);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainDetailAgendaDewan.this, "Dokumen Tidak Tersedia", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closes the screen with the slide_out exit animation and no animation for the screen
        // underneath.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overridePendingTransition(R.anim.no_change, R.anim.slide_out);
                finish();

            }
        });

        // The recipient is picked from the searchable list that jsonPenerimaDisposisi loads.
        penerima_disposisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenerimaDisposisi();
            }
        });

        // The message field stays visible in both states. Attending shows the message label and
        // hides the recipient block. Represented shows the disposition label and the recipient
        // block. The status code written here drives both the submit branch and the posted
        // id_status.
        radio_verifikasi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (statusHadiri.isChecked()) {
                    textKeteranganDisposisi.setVisibility(View.VISIBLE);
                    keteranganAgenda.setVisibility(View.VISIBLE);
                    textIsiDisposisi.setVisibility(View.GONE);
                    disposisiWakilkan.setVisibility(View.GONE);
                    statusaVerifikasi.setText("SH");
                } else {
                    textKeteranganDisposisi.setVisibility(View.GONE);
                    textIsiDisposisi.setVisibility(View.VISIBLE);
                    keteranganAgenda.setVisibility(View.VISIBLE);
                    disposisiWakilkan.setVisibility(View.VISIBLE);
                    statusaVerifikasi.setText("SW");
                }
            }
        });
        // The requests are asynchronous and run in parallel. All views are bound above, because
        // the detail callback writes into them.
        updateStatusBacaDraft();
        showDetailDraft();
        jsonPenerimaDisposisi();
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. The
     * radio error is attached to statusHadiri because RadioGroup has no setError.
     */
    private boolean validasi() {
        if (radio_verifikasi.getCheckedRadioButtonId() == -1) {
            statusHadiri.setError("Silahkan pilih verifikasi agenda");
            return false;
        } else if (keteranganAgenda.getText().toString().isEmpty()) {
            keteranganAgenda.setError("Silahkan mengisi pesan verifikasi");
            return false;
        }
        return true;
    }

    /**
     * Same radio check as validasi, plus a required recipient name, checked before the message.
     */
    private boolean validasiS() {
        if (radio_verifikasi.getCheckedRadioButtonId() == -1) {
            statusHadiri.setError("Silahkan pilih verifikasi agenda");
            return false;
        } else if (penerima_disposisi.getText().toString().isEmpty()) {
            penerima_disposisi.setError("Silahkan mengisi penerima disposisi");
            return false;
        } else if (keteranganAgenda.getText().toString().isEmpty()) {
            keteranganAgenda.setError("Silahkan mengisi pesan verifikasi");
            return false;
        }
        return true;
    }

    /**
     * Fills the recipient list and map from the "message" array, where each element needs "token"
     * and "fullname". "info" is matched to "true" ignoring case; otherwise a toast is shown and
     * the recipient token becomes "-". No retry policy is set, so Volley's default timeout
     * applies. A missing key stops the loop, keeping only the entries added before it.
     */
    private void jsonPenerimaDisposisi() {
        String baseUrl = MainKoneksi.URL_GET_NAMAPENERIMA_DISPOSISI+tokenAgenda;
        JsonObjectRequest que = new JsonObjectRequest(Request.Method.GET, baseUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("info").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = response.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            String token = jObject.getString("token");
                            String title = jObject.getString("fullname");

                            modelPenerimaDisposisis.add(new ModelPenerimaDisposisi(title));
                            penerima.put(title, token);
                        }
                        fPenerimaDisposisi = 1;
                    } else {
                        Toast.makeText(MainDetailAgendaDewan.this, "Data Tidak Ditemukan", Toast.LENGTH_SHORT).show();
                        idPenerimaDisposisi = "-";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                globalFunction.handleVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }
        };
        globalFunction.getmRequestQueue().add(que);
    }

    /**
     * Builds a new search dialog on every click over the list as loaded so far, which is empty if
     * the list response has not arrived. On selection the name goes into the field and its token
     * is looked up by that name in the map.
     */
    private void setPenerimaDisposisi() {
        SimpleSearchDialogCompat sep = new SimpleSearchDialogCompat(MainDetailAgendaDewan.this, "Mohon pilih penerima disposisi...",
                "Penerima disposisi?", null, modelPenerimaDisposisis, new SearchResultListener() {
            @Override
            public void onSelected(BaseSearchDialogCompat dialog, Object item, int position) {
                ModelPenerimaDisposisi mod = (ModelPenerimaDisposisi) item;
                penerima_disposisi.setText(mod.getTitle());
                idPenerimaDisposisi = penerima.get(mod.getTitle());
                dialog.dismiss();
            }
        });
        sep.show();
    }

    /**
     * POSTs the attending verification as form fields. The reply is parsed by hand because it is a
     * StringRequest. "info" is matched to "true" ignoring case; on success the server message is
     * toasted and the screen closes, and on failure only the message is toasted. The dialog is
     * dismissed in every path.
     */
    private void kirimVerifikasiAgendaHadiri() {
        waiting_dialog = globalFunction.waitingDialog(waiting_dialog, MainDetailAgendaDewan.this);
        String reviewDraf = MainKoneksi.URL_REVIEW_DRAFT_AGENDAMENUNGGUKD;
        StringRequest strReq = new StringRequest(Request.Method.POST, reviewDraf, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getString("info").equalsIgnoreCase("true")) {
                        Toast.makeText(getApplicationContext(),
                                jObject.getString("message"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                jObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                    waiting_dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    waiting_dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                globalFunction.handleVolleyError(error);
                waiting_dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", tokenAgenda);
                map.put("create_by", idUser);
                map.put("keterangan", keteranganAgenda.getText().toString());
                map.put("id_status", statusaVerifikasi.getText().toString());

                // idUser is null when the preference is absent; checkParams turns that into "".
                // Replacing a value for an existing key is not a structural change, so the
                // iteration does not fail.
                checkParams(map);
                return map;
            }

            // Replaces null values with empty strings
            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey().toString(), "");
                    }
                }
                return map;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(strReq);
    }

    /**
     * POSTs the represented verification to the same review endpoint, adding the recipient's
     * displayed name as penerima_disposisi. Here "info" must equal "true" exactly. On success it
     * queues the notification request before closing the screen, so that request runs after
     * finish().
     */
    private void kirimVerifikasiAgendaDiwakilkan() {
        waiting_dialog = globalFunction.waitingDialog(waiting_dialog, MainDetailAgendaDewan.this);
        String reviewDraf = MainKoneksi.URL_REVIEW_DRAFT_AGENDAMENUNGGUKD;
        StringRequest strReq = new StringRequest(Request.Method.POST, reviewDraf, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getString("info").equals("true")) {
                        Toast.makeText(getApplicationContext(),
                                jObject.getString("message"), Toast.LENGTH_LONG).show();
                        updateNotifikasiDM();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                jObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                    waiting_dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    waiting_dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                globalFunction.handleVolleyError(error);
                waiting_dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", tokenAgenda);
                map.put("create_by", idUser);
                // The message and status are read from the same views as in the attending request,
                // so what is posted matches the visible form.
                map.put("id_status", statusaVerifikasi.getText().toString());
                map.put("keterangan", keteranganAgenda.getText().toString());
                map.put("penerima_disposisi", penerima_disposisi.getText().toString());
                Log.d("askjhdsjadhjas", map.toString());
                checkParams(map);
                return map;
            }

            // Replaces null values with empty strings
            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey().toString(), "");
                    }
                }
                return map;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(strReq);
    }

    /**
     * POSTs a notification for the agenda from the current user to the selected recipient's token,
     * with token_disposisi left empty. Every outcome only dismisses the waiting dialog; the result
     * is not shown to the user.
     */
    private void updateNotifikasiDM() {
        String notifUpdate = MainKoneksi.URL_INSERT_NOTIFIKASI;
        StringRequest strReq = new StringRequest(Request.Method.POST, notifUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getString("info").equals("true")) {
                        waiting_dialog.dismiss();
                    } else {
                        waiting_dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    waiting_dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                globalFunction.handleVolleyError(error);
                waiting_dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token_agenda", tokenAgenda);
                map.put("token_disposisi", "");
                map.put("id_pengirim", idUser);
                // idPenerimaDisposisi is the token from the name-to-token map, not the displayed
                // name sent in the review request.
                map.put("id_penerima", idPenerimaDisposisi);
                Log.d("xxxx", map.toString());
                // A null idUser or tokenAgenda is posted as "" rather than being dropped from the
                // form.
                checkParams(map);
                return map;
            }

            // Replaces null values with empty strings
            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey().toString(), "");
                    }
                }
                return map;
            }
        };
        // Uses the same 50000 ms timeout and default retry policy as the review requests, since
        // this runs right after one of them succeeds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(strReq);
    }
}
