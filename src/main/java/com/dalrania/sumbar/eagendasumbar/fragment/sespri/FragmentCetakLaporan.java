/*
 * A bottom sheet where the user picks an agenda recipient and a report month, then asks the server
 * to export a report and opens the returned file in MainOpenPDF. onCreateView wires the views and
 * starts a GET request that fills the recipient list backing the spinner. Choosing a spinner item
 * copies that recipient's id into hasil_namapenerima, and the month picker writes "year-month"
 * into tanggalMulai. The print button runs validasi and, only if both values are non-empty, POSTs
 * them to the export endpoint. Both requests reuse the same loading dialog field and the same
 * Volley queue from GlobalFunction.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.sespri;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.MainOpenPDF;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterJPenerimaAgenda;
import com.dalrania.sumbar.eagendasumbar.model.ModelPenerimaAgenda;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.kal.rackmonthpicker.MonthType;
import com.kal.rackmonthpicker.RackMonthPicker;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCetakLaporan extends BottomSheetDialogFragment {
    ProgressDialog loading;
    GlobalFunction globalFunction;
    Spinner penerimaAgenda;
    /**
     * Backing list for the spinner, filled by showPenerimaAgenda; a spinner position is used
     * directly as an index into it.
     */
    List<ModelPenerimaAgenda> modelPenerimaAgenda = new ArrayList<>();
    AdapterJPenerimaAgenda adapterJPenerimaAgenda;
    /**
     * Holds the selected recipient's id, not the name; validasi checks it and getParams sends it
     * as "penerima".
     */
    TextView hasil_namapenerima;
    Button btnCetakLaporan;
    /**
     * Set to the current year and month when the view is created; Calendar.MONTH is zero-based, so
     * the first month gives 0.
     */
    int tahun, bulan;
    //TextBox
    TextView textViewPenerima, tanggalMulai;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cetak_laporan, container, false);
        globalFunction = new GlobalFunction(getActivity());
        textViewPenerima = v.findViewById(R.id.textViewPenerima);
        tanggalMulai = v.findViewById(R.id.tanggalMulai);
        btnCetakLaporan = v.findViewById(R.id.btnCetakLaporan);
        penerimaAgenda = v.findViewById(R.id.spinner_penerima);
        hasil_namapenerima = v.findViewById(R.id.hasil_namapenerima);
        penerimaAgenda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
                                       long id) {
                // Relies on the adapter showing entries in list order, so position 0 maps to the
                // first entry's token.
                hasil_namapenerima.setText(modelPenerimaAgenda.get(position).getIdPenerima()+"");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // The adapter is given the list that showPenerimaAgenda later fills and then signals with
        // notifyDataSetChanged.
        adapterJPenerimaAgenda = new AdapterJPenerimaAgenda(getActivity(), modelPenerimaAgenda);
        penerimaAgenda.setAdapter(adapterJPenerimaAgenda);
        // The request is asynchronous, so the spinner starts empty and fills when the response
        // arrives.
        showPenerimaAgenda();


        Calendar calender = Calendar.getInstance();
        bulan = calender.get(Calendar.MONTH);
        tahun = calender.get(Calendar.YEAR);
        RackMonthPicker rackMonthPicker = new RackMonthPicker(getActivity())
                .setMonthType(MonthType.NUMBER)
                .setPositiveButton(new DateMonthDialogListener() {
                    @Override
                    public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {
                        // Plain concatenation with no zero padding, so month 7 gives "<year>-7".
                        // This text is sent unchanged as the "tanggal" parameter.
                        tanggalMulai.setText(year + "-" + month);
                    }
                })
                .setNegativeButton(new OnCancelMonthDialogListener() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        tanggalMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rackMonthPicker.show();
            }
        });
        btnCetakLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exportCetakLaporan runs only when validasi passes, so no request goes out with
                // an empty recipient or month.
                if (validasi()) {
                    exportCetakLaporan();
                }
            }
        });
        return v;
    }

    /**
     * Sends the chosen month and recipient to the export endpoint and, on success, opens the
     * returned file path in MainOpenPDF.
     */
    private void exportCetakLaporan() {
        // The loading field is overwritten here, so the dismiss calls in the callbacks act on
        // whichever dialog the field holds when they run.
        loading = new ProgressDialog(getActivity());
        loading.show();
        // The custom layout is set after show(), once the dialog's content has been created, so it
        // replaces the default progress view.
        loading.setContentView(R.layout.progress_bar2);
        loading.getWindow().setBackgroundDrawableResource(
                R.color.transparent
        );
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_REPORT_EXPORTTLAPORAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server reports success as the string "true" in "info", not as a
                            // JSON boolean.
                            if (jsonObject.getString("info").equals("true")) {
                                String path = jsonObject.getString("message");
                                // On success "message" carries either the file path or the literal
                                // not-found text, so that text has to be checked before it is used
                                // as a path.
                                if (path.equalsIgnoreCase("File Not Found")) {
                                    Toast.makeText(getActivity(), "Dokumen Tidak Tersedia",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // Takes the extension including its dot, for example
                                    // "dir/report.pdf" gives ".pdf". lastIndexOf returns -1 when
                                    // there is no dot, and substring then throws.
                                    String cek = path.substring(path.lastIndexOf("."));
                                    Intent intent = new Intent(getActivity(), MainOpenPDF.class);
                                    intent.putExtra("PATH", path);
                                    intent.putExtra("format_data", cek);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("message"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; the dialog is already
                            // dismissed, so the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the dialog before handing the error to GlobalFunction, so the spinner
                // never stays up after a network failure.
                error.printStackTrace();
                loading.dismiss();
                globalFunction.handleVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // User and password are joined with a colon for HTTP Basic auth. NO_WRAP keeps the
                // Base64 text on one line, as a header value requires.
                final String credentials = "USERNAME_PLACEHOLDER" + ":" + "PASSWORD_PLACEHOLDER";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                // The same two headers are also built in showPenerimaAgenda; both endpoints
                // receive them.
                headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Both values are read from the views at send time, not captured when the button
                // was pressed.
                params.put("tanggal", tanggalMulai.getText().toString());
                params.put("penerima", hasil_namapenerima.getText().toString());
                // The agenda type is always sent as "P"; nothing on this screen changes it.
                params.put("jenis_agenda", "P");
                Log.d("sasasas",params.toString());
                return params;
            }

            // Replaces null values with empty strings. It uses put on keys that already exist, so
            // it does not change the map's structure while iterating over it.
            private Map<String, String> checkParams(Map<String, String> params) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null) {
                        params.put(entry.getKey(), "");
                    }
                }
                return params;
            }
        };
        // A 50000 ms timeout with Volley's default retry count and backoff multiplier; the same
        // policy is used for the recipient list.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both callbacks on the main thread, so they can update views and start
        // activities directly.
        globalFunction.getmRequestQueue().add(stringRequest);

    }

    /**
     * Checks the recipient first and stops at the first failure, so at most one error shows. The
     * recipient error goes on textViewPenerima because a Spinner has no setError.
     */
    private boolean validasi() {
        if (hasil_namapenerima.getText().toString().isEmpty()) {
            textViewPenerima.setError("Silahkan memilih penerima agenda");
            return false;
        }
        if (tanggalMulai.getText().toString().isEmpty()) {
            tanggalMulai.setError("Silahkan memilih bulan laporan");
            return false;
        }
        return true;
    }

    /**
     * Loads the recipients from the server into modelPenerimaAgenda and refreshes the spinner.
     */
    private void showPenerimaAgenda() {
        loading = new ProgressDialog(getActivity());
        loading.show();
        loading.setContentView(R.layout.progress_bar2);
        loading.getWindow().setBackgroundDrawableResource(
                R.color.transparent
        );
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                MainKoneksi.URL_SHOW_PENERIMA_AGENDA, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading.dismiss();
                try {
                    // When "info" is not "true", the list is left as it was, but the adapter is
                    // still notified below.
                    if (response.getString("info").equals("true")) {
                        JSONArray jsonArray = response.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jPenerima = jsonArray.getJSONObject(i);
                            ModelPenerimaAgenda modelPenerima = new ModelPenerimaAgenda();
                            // The "token" field becomes the id that spinner selection copies into
                            // hasil_namapenerima and the export sends.
                            modelPenerima.setIdPenerima(jPenerima.getString("token"));
                            modelPenerima.setNamaPenerima(jPenerima.getString("fullname"));
                            // Entries are appended, not replaced, so each call adds to whatever
                            // the list already holds.
                            modelPenerimaAgenda.add(modelPenerima);
                        }
                    }
                    adapterJPenerimaAgenda.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                loading.dismiss();
                globalFunction.handleVolleyError(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                final String credentials = "USERNAME_PLACEHOLDER" + ":" + "PASSWORD_PLACEHOLDER";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                headers.put("xxx-agenda-key", "API_KEY_PLACEHOLDER");
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }
}
