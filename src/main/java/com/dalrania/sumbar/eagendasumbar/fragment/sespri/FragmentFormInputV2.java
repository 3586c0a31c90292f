/*
 * Builds a form for a new agenda: text fields, date and time pickers, a status spinner filled from
 * the server and an optional PDF attachment. onCreateView wires the pickers and buttons and starts
 * loading the statuses; picking a status copies its id into statusaVerifikasi, which decides
 * whether the delegation recipient is shown and required. The send button runs validasi and, only
 * if it passes, simpanAgenda, which posts every field as a form parameter. The picked PDF is read
 * in onActivityResult and held in convertFile until it is sent, cancelled or cleared with the
 * form.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.sespri;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.MainEditAgendaMenunggu;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterStatusVerifikasi;
import com.dalrania.sumbar.eagendasumbar.model.ModelStatusVerifikasi;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sespri's new-agenda form: the fields, checks and posted names of MainEditAgendaMenunggu,
 * posted to draftnew/insert_draft with the session's jenis_agenda and, when one is picked, a PDF
 * as Base64. A saved agenda empties the form.
 */
public class FragmentFormInputV2 extends Fragment {

    /**
     * Request code that ties the document chooser's result back to onActivityResult.
     */
    private static final int PICK_PDF = 1;

    EditText editNamaAgenda, editketeranganAgenda, editnamaKegiatan, editnamaLokasi, editPenyelenggara,
            editNarahubung, penerima_disposisi, keteranganAgenda;
    TextView tanggalMulai, jamMulai, jamSelesai, statusaVerifikasi, textKeteranganDisposisi, textIsiDisposisi;
    LinearLayout buttonUploadDok, linearDoneUpload, disposisiWakilkan;
    Spinner spinnerPemeriksa;
    /**
     * Filled by callDataStatusAgenda; a spinner position indexes this list, so the two must keep
     * the same order.
     */
    List<ModelStatusVerifikasi> listStatusVerifikasi = new ArrayList<>();
    GlobalFunction globalFunction;
    /**
     * namaUser and jenisAgenda come from the stored session and are posted as create_by and
     * jenis_agenda; convertFile holds the picked PDF, or null when none is attached, in which case
     * no dokumen parameter is sent.
     */
    String namaUser, jenisAgenda, convertFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form_input_v2, container, false);
        globalFunction = new GlobalFunction(getActivity());

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MainKoneksi.my_shared_preferences, Context.MODE_PRIVATE);
        namaUser = sharedpreferences.getString(MainKoneksi.USERNAME_USER_SHARED_PREF, null);
        jenisAgenda = sharedpreferences.getString(MainKoneksi.JENIS_AGENDA_USER_SHARED_PREF, null);

        editNamaAgenda = v.findViewById(R.id.editNamaAgenda);
        editnamaKegiatan = v.findViewById(R.id.editnamaKegiatan);
        editnamaLokasi = v.findViewById(R.id.editnamaLokasi);
        editPenyelenggara = v.findViewById(R.id.editPenyelenggara);
        editNarahubung = v.findViewById(R.id.editNarahubung);
        editketeranganAgenda = v.findViewById(R.id.editketeranganAgenda);
        tanggalMulai = v.findViewById(R.id.tanggalMulai);
        jamMulai = v.findViewById(R.id.jamMulai);
        jamSelesai = v.findViewById(R.id.jamSelesai);
        spinnerPemeriksa = v.findViewById(R.id.spinnerPemeriksa);
        statusaVerifikasi = v.findViewById(R.id.statusaVerifikasi);
        disposisiWakilkan = v.findViewById(R.id.disposisiWakilkan);
        penerima_disposisi = v.findViewById(R.id.penerima_disposisi);
        textIsiDisposisi = v.findViewById(R.id.textIsiDisposisi);
        keteranganAgenda = v.findViewById(R.id.keteranganAgenda);
        textKeteranganDisposisi = v.findViewById(R.id.textKeteranganDisposisi);
        buttonUploadDok = v.findViewById(R.id.buttonUploadDok);
        linearDoneUpload = v.findViewById(R.id.linearDoneUpload);

        tanggalMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today. Its month is zero-based, hence the +1, and no part is
                // zero-padded: a month index of 2 and a day of 7 give year-3-7.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int date) {
                        tanggalMulai.setText(year + "-" + (month + 1) + "-" + date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        pilihJam(jamMulai);
        pilihJam(jamSelesai);

        buttonUploadDok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                // Only apps that return PDF content are offered, and the fragment's own
                // startActivityForResult delivers the result to this fragment's onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Pilih Dokumen PDF"), PICK_PDF);
            }
        });
        v.findViewById(R.id.cancelUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the encoded file dropped, simpanAgenda sends no dokumen parameter.
                convertFile = null;
                buttonUploadDok.setVisibility(View.VISIBLE);
                linearDoneUpload.setVisibility(View.GONE);
            }
        });

        spinnerPemeriksa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also calls this for its first entry once the adapter is set, so
                // statusaVerifikasi holds a status id before the user touches it.
                statusaVerifikasi.setText(listStatusVerifikasi.get(position).getIdStatus());
                // SW shows the recipient field and textIsiDisposisi; any other id hides them and
                // shows textKeteranganDisposisi instead.
                boolean diwakilkan = statusaVerifikasi.getText().equals("SW");
                if (!diwakilkan) {
                    // Clearing the recipient when leaving SW keeps a name typed earlier from being
                    // posted with a status that does not use it.
                    penerima_disposisi.getText().clear();
                }
                disposisiWakilkan.setVisibility(diwakilkan ? View.VISIBLE : View.GONE);
                textIsiDisposisi.setVisibility(diwakilkan ? View.VISIBLE : View.GONE);
                textKeteranganDisposisi.setVisibility(diwakilkan ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        v.findViewById(R.id.kirimDisposisi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validasi()) {
                    simpanAgenda();
                }
            }
        });

        callDataStatusAgenda();
        return v;
    }

    private void pilihJam(final TextView jam) {
        jam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Hours and minutes are not zero-padded, so 09:05 is stored as 9:5; the
                        // picker always opens at 0:00 in 24-hour mode.
                        jam.setText(hourOfDay + ":" + minute);
                    }
                }, 0, 0, true).show();
            }
        });
    }

    private void callDataStatusAgenda() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainKoneksi.URL_LIST_STATUS_AGENDA, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Entries are appended without clearing the list first, and the
                            // adapter is set even when info is not "true", which leaves the
                            // spinner empty.
                            if (response.getString("info").equals("true")) {
                                JSONArray jsonArray = response.getJSONArray("message");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelStatusVerifikasi status = new ModelStatusVerifikasi();
                                    status.setIdStatus(jsonArray.getJSONObject(i).getString("id_status"));
                                    status.setNamaStatus(jsonArray.getJSONObject(i).getString("nm_status"));
                                    listStatusVerifikasi.add(status);
                                }
                            }
                            spinnerPemeriksa.setAdapter(new AdapterStatusVerifikasi(getActivity(), listStatusVerifikasi));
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
                return GlobalFunction.headers();
            }
        };
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }

    /**
     * The checks of MainEditAgendaMenunggu, in its order: the first empty field gets the error.
     */
    private boolean validasi() {
        // Each row pairs a view with its error text; the loop checks them in this order and stops
        // at the first empty one, so only one error shows at a time. editNarahubung,
        // editketeranganAgenda and keteranganAgenda are not checked.
        Object[][] wajib = {
                {editNamaAgenda, "Silahkan mengisi nama agenda"},
                {editnamaKegiatan, "Silahkan mengisi kegiatannya"},
                {editnamaLokasi, "Silahkan mengisi lokasi kegiatan"},
                {editPenyelenggara, "Silahkan mengisi penyelenggara kegiatan"},
                {tanggalMulai, "Silahkan mengisi tanggal mulai kegiatan"},
                {jamMulai, "Silahkan mengisi jam mulai kegiatan"},
                {jamSelesai, "Silahkan mengisi jam selesai"}};
        for (Object[] field : wajib) {
            TextView view = (TextView) field[0];
            if (view.getText().toString().isEmpty()) {
                view.setError((String) field[1]);
                return false;
            }
        }
        // The recipient is required only for SW, the same case in which the spinner listener shows
        // its field.
        if (statusaVerifikasi.getText().equals("SW") && penerima_disposisi.getText().toString().isEmpty()) {
            penerima_disposisi.setError("Silahkan mengisi penerima disposisi agenda");
            return false;
        }
        return true;
    }

    private void simpanAgenda() {
        // The last argument makes the dialog uncancellable, so the form stays blocked until the
        // response or error listener cancels it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Proses menyimpan agenda", "Menunggu..", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_NEWINSERT_AGENDA_PIMPINAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.cancel();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's message is shown whether or not the save succeeded;
                            // only info "true" empties the form.
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            if (jsonObject.getString("info").equals("true")) {
                                kosongkanForm();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure the form keeps its contents, so the user can send it again.
                globalFunction.handleVolleyError(error);
                loading.cancel();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GlobalFunction.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                // These values are read from the views when Volley builds the request body, not
                // when the button is pressed.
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
                // The chosen status id, put into this TextView by the spinner listener.
                params.put("id_status", statusaVerifikasi.getText().toString());
                params.put("penerima_disposisi", penerima_disposisi.getText().toString());
                params.put("keterangan_hadir", keteranganAgenda.getText().toString());
                params.put("jenis_agenda", jenisAgenda);
                if (convertFile != null) {
                    params.put("dokumen", convertFile);
                }
                return params;
            }
        };
        // A 50,000 ms timeout; the retry count and backoff multiplier keep Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(stringRequest);
    }

    private void kosongkanForm() {
        for (TextView view : new TextView[]{editNamaAgenda, editnamaKegiatan, editnamaLokasi, editPenyelenggara,
                editNarahubung, editketeranganAgenda, tanggalMulai, jamMulai, jamSelesai, penerima_disposisi, keteranganAgenda}) {
            view.setText("");
        }
        // Back to the first status; when this changes the position, the spinner listener resets
        // statusaVerifikasi and the disposition views.
        spinnerPemeriksa.setSelection(0);
        convertFile = null;
        buttonUploadDok.setVisibility(View.VISIBLE);
        linearDoneUpload.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this fragment's PDF request when something was picked; a cancelled chooser
        // leaves any earlier attachment in place.
        if (requestCode == PICK_PDF && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // try-with-resources closes the stream whether reading succeeds or fails.
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                // Base64.DEFAULT wraps the output into lines of 76 characters, and the whole file
                // is held in memory as this one string.
                convertFile = Base64.encodeToString(MainEditAgendaMenunggu.getBytes(in), Base64.DEFAULT);
                buttonUploadDok.setVisibility(View.GONE);
                linearDoneUpload.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                // If reading fails, convertFile keeps its earlier value and the upload views stay
                // as they were.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Dokumen tidak dapat dibaca", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
