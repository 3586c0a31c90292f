/*
 * Edits a waiting agenda draft identified by the token_agenda extra. onCreate wires the form, then
 * requests the status list; that handler fills the spinner and only then requests the draft
 * detail, which fills the fields, selects the status and shows either the upload button or the
 * attached-document panel. A PDF picked through the chooser is read whole into memory and kept as
 * Base64 text in convertFile until save. Pressing kirimDisposisi runs validasi and, when it
 * passes, posts the form fields, plus the document when filePath is set. Every request here
 * carries the same Basic-auth and key headers.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterStatusVerifikasi;
import com.dalrania.sumbar.eagendasumbar.model.ModelStatusVerifikasi;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainEditAgendaMenunggu extends AppCompatActivity {

    /**
     * Form fields that showDetailDraft fills from the draft detail and updateDataAgenda reads
     * back; validasi requires the first four, while editketeranganAgenda and editNarahubung may be
     * left empty.
     */
    EditText editNamaAgenda, editketeranganAgenda, editnamaKegiatan, editnamaLokasi, editPenyelenggara,
            editNarahubung ;
    /**
     * buttonUploadDok and linearDoneUpload are shown one at a time: the upload button when no
     * document is attached, the done panel once the draft has one or a file was picked.
     */
    LinearLayout buttonUploadDok;
    RelativeLayout imageDoc1;
    ImageView cancelUpload, imageClose;
    private ProgressDialog waiting_dialog;
    GlobalFunction globalFunction;
    /**
     * Content Uri of the PDF picked in this session; a non-null value selects the save branch that
     * posts dokumen.
     */
    private Uri filePath;
    LinearLayout linearDoneUpload;
    private LinearLayout disposisiWakilkan;
    /**
     * statusaVerifikasi holds the id_status of the spinner's current choice, copied in by the
     * spinner listener; validasi compares its text with SW and the save posts it as id_status.
     */
    TextView tanggalMulai, jamMulai, jamSelesai, id_agenda, statusaVerifikasi, textKeteranganDisposisi, textIsiDisposisi;
    EditText penerima_disposisi, keteranganAgenda;
    /**
     * Raw bytes of the picked file and their Base64 text; convertFile is the value posted as
     * dokumen.
     */
    byte[] byteArray;
    String convertFile;
    AdapterStatusVerifikasi adapterStatusVerifikasi;
    /**
     * Filled by the status list response; the spinner listener reads the entry at the selected
     * position, relying on the adapter built over this same list.
     */
    List<ModelStatusVerifikasi> listStatusVerifikasi = new ArrayList<>();
    SharedPreferences sharedpreferences;

    ProgressDialog loading;
    /**
     * namaUser is posted as create_by; linkDokumen is the dokumen value from the detail response
     * and stays null until that response arrives.
     */
    String namaUser, idUser, linkDokumen;
    Boolean session = false;
    private Spinner spinnerPemeriksa;
    Button kirimDisposisi;
    /**
     * Both come from the launching Intent: tokenAgenda is appended to the detail URL and posted as
     * token, and tokenNotifikasi is appended to the notification URL.
     */
    String tokenAgenda;
    String tokenNotifikasi;
    TextView showDokumen;

    /**
     * Today's day, month (0-based, as Calendar gives it) and year, taken once in onCreate as the
     * date picker's starting point.
     */
    int hari,bulan,tahun;
    /**
     * Never assigned in this class, so both stay 0 and each time picker opens at 0:00.
     */
    int mHour, mMinute;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_edit_agenda_menunggu);

        globalFunction = new GlobalFunction(this);
        // The waiting dialog is built through GlobalFunction and dismissed straight after; the
        // loading indicators used below are separate ProgressDialogs.
        waiting_dialog = globalFunction.waitingDialog(waiting_dialog, MainEditAgendaMenunggu.this);
        waiting_dialog.dismiss();

        // Login data stored under my_shared_preferences; username and id_user fall back to null
        // when absent.
        sharedpreferences = getSharedPreferences("my_shared_preferences",MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status", false);
        tokenAgenda= getIntent().getStringExtra("token_agenda");
        tokenNotifikasi = getIntent().getStringExtra("token_notifikasi");

        namaUser = sharedpreferences.getString("username",null);
        idUser = sharedpreferences.getString("id_user",null);

        id_agenda = findViewById(R.id.id_agenda);
        id_agenda.setText(tokenAgenda);

        editnamaLokasi = findViewById(R.id.editnamaLokasi);
        editnamaKegiatan = findViewById(R.id.editnamaKegiatan);
        editNamaAgenda = findViewById(R.id.editNamaAgenda);
        editPenyelenggara= findViewById(R.id.editPenyelenggara);
        editketeranganAgenda = findViewById(R.id.editketeranganAgenda);
        editNarahubung = findViewById(R.id.editNarahubung);

        imageDoc1 = findViewById(R.id.imageDoc1);
        cancelUpload = findViewById(R.id.cancelUpload);
        linearDoneUpload = findViewById(R.id.linearDoneUpload);
        buttonUploadDok = findViewById(R.id.buttonUploadDok);
        tanggalMulai = findViewById(R.id.tanggalMulai);
        jamMulai = findViewById(R.id.jamMulai);
        jamSelesai = findViewById(R.id.jamSelesai);
        showDokumen = findViewById(R.id.showDokumen);
        kirimDisposisi = findViewById(R.id.kirimDisposisi);
        imageClose = findViewById(R.id.imageClose);
        statusaVerifikasi= findViewById(R.id.statusaVerifikasi);
        disposisiWakilkan = findViewById(R.id.disposisiWakilkan);
        textKeteranganDisposisi = findViewById(R.id.textKeteranganDisposisi);
        keteranganAgenda = findViewById(R.id.keteranganAgenda);
        penerima_disposisi = findViewById(R.id.penerima_disposisi);
        textIsiDisposisi = findViewById(R.id.textIsiDisposisi);

        kirimDisposisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while validasi fails; by then it has already put an error on the
                // first empty field.
                if (validasi()) {
                    updateDataAgenda();
                }
            }

        });

        // Brings the upload button back and drops a picked filePath, so save posts no document.
        // linkDokumen keeps its value, and is null when the detail never loaded.
        cancelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonUploadDok.setVisibility(View.VISIBLE);
                linearDoneUpload.setVisibility(View.GONE);
                filePath = null;
                Log.d("linkkkk", String.valueOf(linkDokumen == null || linkDokumen.isEmpty()));
            }
        });

        imageDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // linkDokumen is only assigned by the detail response, so it is null until that
                // response arrives, and then no document is available either. "File Not Found" is
                // the server's text for a draft without a document and is matched ignoring case.
                if (linkDokumen == null || linkDokumen.equalsIgnoreCase("File Not Found")){
                    Toast.makeText(MainEditAgendaMenunggu.this, "Dokumen Tidak Tersedia", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Keeps the extension from the last dot onward, so a link ending in surat.pdf
                    // gives .pdf, which is passed to MainOpenPDF along with the full link.
                    String gabungNamaExtensi = linkDokumen.substring(linkDokumen.lastIndexOf("."));
                    Intent intent = new Intent(MainEditAgendaMenunggu.this,MainOpenPDF.class);
                    intent.putExtra("PATH",linkDokumen);
                    intent.putExtra("format_data",gabungNamaExtensi);
                    startActivity(intent);
                }

            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the editor without saving, so any edits in the form are discarded.
                overridePendingTransition(R.anim.no_change, R.anim.slide_out);
                finish();
            }
        });

        // Captured once, so the date picker opens at the day the screen was created, not at the
        // draft's loaded tanggal.
        Calendar calendar = Calendar.getInstance();
        hari = calendar.get(Calendar.DAY_OF_MONTH);
        bulan = calendar.get(Calendar.MONTH);
        tahun = calendar.get(Calendar.YEAR);

        tanggalMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int date) {

                        // The picker's month is 0-based, hence the +1, and the parts are not
                        // zero-padded: day 5 of month index 2 in year Y becomes Y-3-5.
                        tanggalMulai.setText(year + "-" + (month + 1) + "-" + date);
                    }
                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainEditAgendaMenunggu.this, dateSetListener, tahun, bulan, hari);
                datePickerDialog.show();
            }
        });

        jamMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog timePickerDialog = new TimePickerDialog(MainEditAgendaMenunggu.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // Hour and minute are joined without padding, so 9 h 5 min is stored as
                        // 9:5; the 24-hour flag keeps hours in 0 to 23.
                        jamMulai.setText(hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });

        jamSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog timePickerDialog = new TimePickerDialog(MainEditAgendaMenunggu.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // Written in the same unpadded hour:minute form as jamMulai, for example
                        // 14:30 or 8:0.
                        jamSelesai.setText(hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });

        buttonUploadDok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the PDF chooser; the result arrives in onActivityResult under request code
                // 1.
                showFileUpload();
            }
        });

        spinnerPemeriksa=findViewById(R.id.spinnerPemeriksa);

        spinnerPemeriksa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen status's id into statusaVerifikasi; validasi and the save read
                // that text, not the spinner.
                statusaVerifikasi.setText(listStatusVerifikasi.get(position).getIdStatus());

                // SW shows the disposition block and makes penerima_disposisi required in
                // validasi.
                if (statusaVerifikasi.getText().equals("SW")){
                    disposisiWakilkan.setVisibility(View.VISIBLE);
                    textIsiDisposisi.setVisibility(View.VISIBLE);
                    keteranganAgenda.setVisibility(View.VISIBLE);
                    textKeteranganDisposisi.setVisibility(View.GONE);
                }
                else {
                    // Any other status empties penerima_disposisi, so a recipient entered earlier
                    // is posted as an empty string.
                    penerima_disposisi.getText().clear();
                    textKeteranganDisposisi.setVisibility(View.VISIBLE);
                    keteranganAgenda.setVisibility(View.VISIBLE);
                    disposisiWakilkan.setVisibility(View.GONE);
                    textIsiDisposisi.setVisibility(View.GONE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The draft detail is requested by the status list handler, once it has built the adapter
        // through which the detail handler selects the draft's status.
        callDataStatusAgenda();

        // Asks for storage read access right away; the answer only produces a toast.
        requestStoragePermission();
    }

    private void callDataStatusAgenda() {
        // GET with no body. The response is expected to carry info as the string true and message
        // as an array of objects with id_status and nm_status.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                MainKoneksi.URL_LIST_STATUS_AGENDA,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success=response.getString("info");
                            // message is read as an array before info is checked, so a response
                            // whose message is not an array throws, the catch only logs it, and
                            // the draft detail is never requested.
                            JSONArray jsonArray = response.getJSONArray("message");
                            // Compared as text, so info must be the string true; otherwise the
                            // list stays empty, but the adapter and the detail request below still
                            // run.
                            if (success.equals("true")){
                                for (int i=0; i<jsonArray.length(); i++){
                                    JSONObject jsonObjectMessage = jsonArray.getJSONObject(i);
                                    ModelStatusVerifikasi modelStatusVerifikasi = new ModelStatusVerifikasi();
                                    modelStatusVerifikasi.setIdStatus(jsonObjectMessage.getString("id_status"));
                                    modelStatusVerifikasi.setNamaStatus(jsonObjectMessage.getString("nm_status"));

                                    listStatusVerifikasi.add(modelStatusVerifikasi);
                                }

                            }

                            // Built over listStatusVerifikasi itself, so a spinner position maps
                            // straight to the entry at that index.
                            adapterStatusVerifikasi = new AdapterStatusVerifikasi(MainEditAgendaMenunggu.this,listStatusVerifikasi);
                            spinnerPemeriksa.setAdapter(adapterStatusVerifikasi);
                            adapterStatusVerifikasi.notifyDataSetChanged();
                            showDetailDraft();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // GlobalFunction decides what the user sees for the failure; the draft detail is
                // not requested, so the form stays empty.
                globalFunction.handleVolleyError(error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // The credentials are joined as user:password and Base64-encoded with NO_WRAP so
                // the header value has no line break; the same two headers are built for every
                // request in this activity.
                String credentials = "API_USER" + ":" + "API_PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");
                return headers;
            }
        };

        // 5000 ms first timeout; with Volley's default of one retry and backoff multiplier 1, the
        // retry waits 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }

        /**
         * Sends a GET to URL_UPDATE_NOTIFIKASI with tokenNotifikasi appended. The handler only
         * reads message as an object and logs a JSONException when it is missing; failures are
         * printed without a dialog or toast.
         */
        private void updateStatusBacaDraft() {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    MainKoneksi.URL_UPDATE_NOTIFIKASI+tokenNotifikasi,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject jsonObjectMessage = response.getJSONObject("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    String credentials = "API_USER" + ":" + "API_PASSWORD";
                    String auth = "Basic "
                            + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", auth);
                    headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");
                    return headers;
                }
            };

            // 50000 ms first timeout, growing to 100000 ms for the single default retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            globalFunction.getmRequestQueue().add(jsonObjectRequest);
        }

    private void showDetailDraft() {

        // The dialog is shown first because it installs its own layout when first shown; only
        // after that does setContentView replace it with progress_bar2, and the transparent
        // background leaves just that layout visible.
        loading = new ProgressDialog(MainEditAgendaMenunggu.this);
        loading.show();
        loading.setContentView(R.layout.progress_bar2);
        loading.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // GET on the detail URL with tokenAgenda appended; a null token would be appended as the
        // text null.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                MainKoneksi.URL_DETAIL_AGENDAMENUNGGU+tokenAgenda,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so a JSONException below cannot leave the
                        // indicator on screen.
                        loading.dismiss();
                        try {

                            // Fields are filled in order and getString throws on the first missing
                            // key, so every later field, the status selection and linkDokumen are
                            // left untouched. In that case linkDokumen stays null.
                            JSONObject jsonObjectMessage = response.getJSONObject("message");
                            editNamaAgenda.setText(jsonObjectMessage.getString("nama_agenda"));
                            editnamaKegiatan.setText(jsonObjectMessage.getString("kegiatan"));
                            editnamaLokasi.setText(jsonObjectMessage.getString("lokasi_kegiatan"));
                            editPenyelenggara.setText(jsonObjectMessage.getString("penyelenggara"));
                            editNarahubung.setText(jsonObjectMessage.getString("cp"));
                            editketeranganAgenda.setText(jsonObjectMessage.getString("keterangan"));
                            penerima_disposisi.setText(jsonObjectMessage.getString("penerima_disposisi"));
                            keteranganAgenda.setText(jsonObjectMessage.getString("keterangan_hadir"));
                            tanggalMulai.setText(jsonObjectMessage.getString("tanggal"));
                            jamMulai.setText(jsonObjectMessage.getString("jam_mulai"));
                            jamSelesai.setText(jsonObjectMessage.getString("jam_selesai"));
                            String statusagenda = jsonObjectMessage.getString("status_agenda");
                            // adapterStatusVerifikasi is created by the list_status response,
                            // which requests this detail. getItemIndexById maps the status name
                            // that the server sends to a spinner position.
                            spinnerPemeriksa.setSelection(adapterStatusVerifikasi.getItemIndexById(statusagenda));
                            // Kept for imageDoc1, which opens this link in MainOpenPDF.
                            linkDokumen = jsonObjectMessage.getString("dokumen");


                            // File Not Found means there is no attached document, so the upload
                            // button is offered; any other value shows the done panel, whose image
                            // opens the link.
                            if (linkDokumen.equalsIgnoreCase("File Not Found")){
                                buttonUploadDok.setVisibility(View.VISIBLE);
                                linearDoneUpload.setVisibility(View.GONE);
                            }
                            else {
                                buttonUploadDok.setVisibility(View.GONE);
                                linearDoneUpload.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure the form stays empty and linkDokumen stays null.
                loading.dismiss();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                String credentials = "API_USER" + ":" + "API_PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Checks fields from top to bottom and stops at the first empty one, so at most one error
     * shows per press. With both nama agenda and lokasi empty, only editNamaAgenda is flagged.
     * editketeranganAgenda, editNarahubung and keteranganAgenda are never checked.
     */
    private boolean validasi() {
        if (editNamaAgenda.getText().toString().isEmpty()) {
            editNamaAgenda.setError("Silahkan mengisi nama agenda");
            return false;
        }


        if (editnamaKegiatan.getText().toString().isEmpty()) {
            editnamaKegiatan.setError("Silahkan mengisi kegiatannya");
            return false;
        }

        if (editnamaLokasi.getText().toString().isEmpty()) {
            editnamaLokasi.setError("Silahkan mengisi lokasi kegiatan");
            return false;
        }

        if (editPenyelenggara.getText().toString().isEmpty()) {
            editPenyelenggara.setError("Silahkan mengisi penyelenggara kegiatan");
            return false;
        }

        // tanggalMulai and the two time fields are TextViews filled by the pickers or the detail
        // response, so empty here means neither has set them.
        if (tanggalMulai.getText().toString().isEmpty()) {
            tanggalMulai.setError("Silahkan mengisi tanggal mulai kegiatan");
            return false;
        }

        if (jamMulai.getText().toString().isEmpty()) {
            jamMulai.setError("Silahkan mengisi jam mulai kegiatan");
            return false;

        }
        if (jamSelesai.getText().toString().isEmpty()) {
            jamSelesai.setError("Silahkan mengisi jam selesai");
            return false;

        }

        // The recipient is required only for the SW status, matching the block that the spinner
        // listener shows.
        if (statusaVerifikasi.getText().equals("SW")){
                if (penerima_disposisi.getText().toString().isEmpty()) {
                penerima_disposisi.setError("Silahkan mengisi penerima disposisi agenda");
                return false;
            }

        }
        return true;

    }

    /**
     * ACTION_GET_CONTENT limited to application/pdf, wrapped in a chooser titled Pilih Dokumen
     * PDF; request code 1 ties the result to onActivityResult.
     */
    private void showFileUpload() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih Dokumen PDF"), 1 );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled pick or a result without a Uri leaves filePath and
        // convertFile as they were.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            Log.d("sasas", filePath.toString());
            // Switches to the done panel as soon as a Uri arrives, before the file is read.
            buttonUploadDok.setVisibility(View.GONE);
            linearDoneUpload.setVisibility(View.VISIBLE);

            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The chosen document is sent to the server as Base64 text
            try (InputStream picked = in) {
                // The whole file is held in memory, then encoded with Base64.DEFAULT, which
                // inserts a line break every 76 characters; the text grows by about a third, so a
                // 3000-byte PDF yields 4000 Base64 characters plus the breaks.
                byteArray = getBytes(picked);
                convertFile = Base64.encodeToString(byteArray,Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Copies the stream into a growing buffer 2000 bytes at a time until read returns -1; a
     * 4500-byte file typically takes reads of 2000, 2000 and 500. The caller owns the stream and
     * closes it.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 2000;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Returns early when READ_EXTERNAL_STORAGE is already granted; otherwise the request is made
     * each time the activity is created, and the answer arrives in onRequestPermissionsResult
     * under code 123.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        //Ask for the permission
        ActivityCompat.requestPermissions(this,new String[]
                {Manifest.permission.READ_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 123 is handled, and an empty grantResults, as when the request is interrupted,
        // counts as denied. Either way only a toast is shown and the picker is not blocked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            }else{
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the edited draft to update_draft. The form fields are always posted. "dokumen" is
     * included only when a file was picked in this session and not taken back with cancelUpload,
     * and draft detail loading never sets filePath.
     */
    private void updateDataAgenda() {
        // The branch depends on filePath alone; both branches send the same form fields, and only
        // the non-null one adds dokumen from convertFile.
        if (filePath == null) {
            // A non-cancelable dialog stays up until the response or the error arrives, which
            // keeps the form from being sent a second time meanwhile.
            final ProgressDialog loading = ProgressDialog.show(MainEditAgendaMenunggu.this, "Proses menyimpan draft agenda", "Menunggu..", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_NEWUPDATE_AGENDA_PIMPINAN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loading.cancel();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.getString("info");
                                // On info true the server's message is shown and
                                // MainActivitySespri is started; this activity is not finished and
                                // stays below it. On any other info the message is shown and the
                                // form stays open for correction.
                                if (success.equals("true")) {
                                    Toast.makeText(MainEditAgendaMenunggu.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(MainEditAgendaMenunggu.this, MainActivitySespri.class);

                                    startActivity(intent);


                                } else {
                                    Toast.makeText(MainEditAgendaMenunggu.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // The dialog closes after GlobalFunction has handled the error, and the form
                    // keeps its values for another try.
                    globalFunction.handleVolleyError(error);
                    loading.cancel();
                }
            })

            {
                @Override
                public Map<String, String> getHeaders() {
                    String credentials = "API_USER" + ":" + "API_PASSWORD";
                    String auth = "Basic "
                            + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", auth);
                    headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Values are read when Volley builds the body, so they reflect the fields at
                    // send time. create_by comes from preferences and is null if username was
                    // never stored.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("nama_agenda", editNamaAgenda.getText().toString());
                    params.put("tanggal", tanggalMulai.getText().toString());
                    params.put("jam_mulai", jamMulai.getText().toString());
                    params.put("jam_selesai", jamSelesai.getText().toString());
                    params.put("kegiatan", editnamaKegiatan.getText().toString());
                    params.put("lokasi_kegiatan", editnamaLokasi.getText().toString());
                    params.put("keterangan", editketeranganAgenda.getText().toString());
                    params.put("penyelenggara", editPenyelenggara.getText().toString());
                    params.put("cp", editNarahubung.getText().toString());
                    params.put("create_by", namaUser);
                    // Posts the same tokenAgenda that was appended to the detail URL.
                    params.put("token", tokenAgenda);
                    params.put("id_status", statusaVerifikasi.getText().toString());
                    params.put("penerima_disposisi", penerima_disposisi.getText().toString());
                    params.put("keterangan_hadir", keteranganAgenda.getText().toString());


                    Log.d("filepath kosong", params.toString());
                    return params;
                }

                private Map<String, String> checkParams(Map<String, String> params) {
                    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pairs = it.next();
                        if (pairs.getValue() == null) {
                            params.put(pairs.getKey(), "");
                        }

                    }
                    return params;
                }


            };
            // 50000 ms first timeout; the single default retry doubles it to 100000 ms, so an
            // unresponsive connection can keep the dialog up for about 150 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            globalFunction.getmRequestQueue().add(stringRequest);

        } else
            if (filePath != null) {
            // Same request as the branch above, plus dokumen.
            final ProgressDialog loading = ProgressDialog.show(MainEditAgendaMenunggu.this, "Proses menyimpan draft agenda", "Menunggu..", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_NEWUPDATE_AGENDA_PIMPINAN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loading.cancel();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.getString("info");
                                if (success.equals("true")) {
                                    Toast.makeText(MainEditAgendaMenunggu.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(MainEditAgendaMenunggu.this, MainActivitySespri.class);

                                    startActivity(intent);


                                } else {
                                    Toast.makeText(MainEditAgendaMenunggu.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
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
                    loading.cancel();
                }
            })

            {
                @Override
                public Map<String, String> getHeaders() {
                    String credentials = "API_USER" + ":" + "API_PASSWORD";
                    String auth = "Basic "
                            + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", auth);
                    headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("nama_agenda", editNamaAgenda.getText().toString());
                    params.put("tanggal", tanggalMulai.getText().toString());
                    params.put("jam_mulai", jamMulai.getText().toString());
                    params.put("jam_selesai", jamSelesai.getText().toString());
                    params.put("kegiatan", editnamaKegiatan.getText().toString());
                    params.put("lokasi_kegiatan", editnamaLokasi.getText().toString());
                    params.put("keterangan", editketeranganAgenda.getText().toString());
                    params.put("penyelenggara", editPenyelenggara.getText().toString());
                    params.put("id_status", statusaVerifikasi.getText().toString());
                    params.put("cp", editNarahubung.getText().toString());
                    params.put("create_by", namaUser);
                    params.put("token", tokenAgenda);
                    // Base64 text produced in onActivityResult from the most recently picked file.
                    params.put("dokumen", convertFile);
                    params.put("penerima_disposisi", penerima_disposisi.getText().toString());
                    params.put("keterangan_hadir", keteranganAgenda.getText().toString());



                    Log.d("file path tidak null", params.toString());
                    return params;
                }

                private Map<String, String> checkParams(Map<String, String> params) {
                    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pairs = it.next();
                        if (pairs.getValue() == null) {
                            params.put(pairs.getKey(), "");
                        }

                    }
                    return params;
                }


            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            globalFunction.getmRequestQueue().add(stringRequest);

        }
        else {
                // Posts the form fields without dokumen, with the same params as the filePath ==
                // null branch.
                final ProgressDialog loading = ProgressDialog.show(MainEditAgendaMenunggu.this, "Proses menyimpan draft agenda", "Menunggu..", false, false);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_NEWUPDATE_AGENDA_PIMPINAN,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loading.cancel();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String success = jsonObject.getString("info");
                                    if (success.equals("true")) {
                                        Toast.makeText(MainEditAgendaMenunggu.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(MainEditAgendaMenunggu.this, MainActivitySespri.class);

                                        startActivity(intent);


                                    } else {
                                        Toast.makeText(MainEditAgendaMenunggu.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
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
                        loading.cancel();
                    }
                })

                {
                    @Override
                    public Map<String, String> getHeaders() {
                        String credentials = "API_USER" + ":" + "API_PASSWORD";
                        String auth = "Basic "
                                + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", auth);
                        headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("nama_agenda", editNamaAgenda.getText().toString());
                        params.put("tanggal", tanggalMulai.getText().toString());
                        params.put("jam_mulai", jamMulai.getText().toString());
                        params.put("jam_selesai", jamSelesai.getText().toString());
                        params.put("kegiatan", editnamaKegiatan.getText().toString());
                        params.put("lokasi_kegiatan", editnamaLokasi.getText().toString());
                        params.put("keterangan", editketeranganAgenda.getText().toString());
                        params.put("penyelenggara", editPenyelenggara.getText().toString());
                        params.put("cp", editNarahubung.getText().toString());
                        params.put("create_by", namaUser);
                        params.put("token", tokenAgenda);
                        params.put("id_status", statusaVerifikasi.getText().toString());
                        params.put("penerima_disposisi", penerima_disposisi.getText().toString());
                        params.put("keterangan_hadir", keteranganAgenda.getText().toString());

                        Log.d("file path tidak null", params.toString());
                        return params;
                    }

                    private Map<String, String> checkParams(Map<String, String> params) {
                        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> pairs = it.next();
                            if (pairs.getValue() == null) {
                                params.put(pairs.getKey(), "");
                            }

                        }
                        return params;
                    }


                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                globalFunction.getmRequestQueue().add(stringRequest);

        }
    }


}
