/*
 * Shows the signed-in user's notifications in a RecyclerView and opens the agenda detail screen
 * when a row is tapped. onCreateView reads the stored user id and wires up the list, adapter and
 * tap handler. When Wi-Fi or mobile data is connected, it calls showListAgendaNotifikasi. That
 * method sends a GET with Basic and key headers through the Volley queue held by GlobalFunction.
 * Its listener refills the one ArrayList that the adapter also holds, then switches between the
 * data and empty layouts. The tap handler reads that same list, so tapped positions match the
 * drawn rows.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.dewan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrania.sumbar.eagendasumbar.MainDetailAgendaDewan;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterNotifikasi;
import com.dalrania.sumbar.eagendasumbar.model.ModelNotifikasi;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.dalrania.sumbar.eagendasumbar.util.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNotifikasi extends Fragment {
    SharedPreferences sharedpreferences;
    Boolean session = false;
    private String idUser;

    RecyclerView listNotifikasi;
    LinearLayoutManager linearLayoutManager;

    /**
     * Created once in onCreateView and handed to the adapter. The response handler clears and
     * refills this instance rather than replacing it, because the adapter and the tap handler both
     * read this exact object.
     */
    ArrayList<ModelNotifikasi> modelNotifikasis;
    private AdapterNotifikasi adapterNotifikasi;

    private LinearLayout dataAvailable, dataNotAvailable;

    ConnectivityManager conMgr;
    private ProgressDialog waiting_dialog;
    private GlobalFunction globalFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifikasi, container, false);

        sharedpreferences = getActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status", false);
        // Null when no user id is stored; the string concatenation in showListAgendaNotifikasi
        // then puts the text "null" at the end of the URL.
        idUser = sharedpreferences.getString("id_user", null);

        listNotifikasi = v.findViewById(R.id.listNotifikasi);
        dataAvailable = v.findViewById(R.id.dataAvailable);
        dataNotAvailable = v.findViewById(R.id.dataNotAvailable);

        globalFunction = new GlobalFunction(getActivity());
        waiting_dialog = globalFunction.waitingDialog(waiting_dialog, getActivity());
        waiting_dialog.dismiss();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        listNotifikasi.setHasFixedSize(true);
        listNotifikasi.setLayoutManager(linearLayoutManager);
        // This listener is registered before modelNotifikasis is created below. That works because
        // onClick reads the field only when a row is tapped, and by then the field is set.
        listNotifikasi.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), listNotifikasi, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes the same list the adapter draws, so a tap on the third row
                // takes the third model's notification token and agenda token.
                String idNotifikasi  = modelNotifikasis.get(position).getIdNotifikasi();
                String tokenAgenda = modelNotifikasis.get(position).getTokenAgenda();

                Intent intent = new Intent(getActivity(), MainDetailAgendaDewan.class);
                intent.putExtra("token_agenda", tokenAgenda);
                // The model's idNotifikasi holds the response's token_notifikasi value, so the
                // extra's key and its source field match.
                intent.putExtra("token_notifikasi", idNotifikasi);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        modelNotifikasis = new ArrayList<ModelNotifikasi>();
        adapterNotifikasi = new AdapterNotifikasi(getActivity(), modelNotifikasis);
        listNotifikasi.setAdapter(adapterNotifikasi);

        //MEMERIKSA KONEKSI INTERNET TERSEDIA APA TIDAK
        conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfoWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The request is sent when the Wi-Fi or the mobile NetworkInfo is connected. A device
        // without one of the two radios reports null for it, which counts as not connected.
        if ( (netInfoWifi != null && netInfoWifi.isConnected()) | (netInfoMobile != null && netInfoMobile.isConnected())) {
            showListAgendaNotifikasi();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    private void showListAgendaNotifikasi() {
        // idUser is appended directly to the base URL; for example, a stored id of 17 gives
        // URL_LIST_NOTIFIKASI followed by 17. Volley delivers both listeners on the main thread,
        // so they may update views.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainKoneksi.URL_LIST_NOTIFIKASI+idUser, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing first means a repeated response replaces the rows instead of adding to
                // them.
                modelNotifikasis.clear();

                try {
                    String infoMessage = response.getString("info");
                    // Rows are parsed only when info is the string "true". Any other value leaves
                    // the list empty, and the empty layout is then shown.
                    if ( infoMessage.equals("true") ) {
                        JSONArray dataApi = response.getJSONArray("message");

                        for (int i = 0; i < dataApi.length(); i++) {
                            JSONObject dataAgenda = dataApi.getJSONObject(i);

                            ModelNotifikasi modelNotifikasi = new ModelNotifikasi();

                            String tokenAgenda = dataAgenda.getString("token_agenda");
                            String tokenNotifikasi = dataAgenda.getString("token_notifikasi");
                            String namaKegiatan = dataAgenda.getString("nama_agenda");
                            String statusNotifikasi = dataAgenda.getString("id_status");
                            String pesanNotifikasi = dataAgenda.getString("pesan_notifikasi");
                            // create_date is stored as received, unlike the sespri lists, which
                            // pass their date through cetakTanggal.
                            String tanggalKegiatan = dataAgenda.getString("create_date");

                            modelNotifikasi.setTokenAgenda(tokenAgenda);
                            modelNotifikasi.setIdNotifikasi(tokenNotifikasi);

                            modelNotifikasi.setNamaKegiatan(namaKegiatan);
                            modelNotifikasi.setStatusNotifikasi(statusNotifikasi);
                            modelNotifikasi.setPesanNotifikasi(pesanNotifikasi);
                            modelNotifikasi.setTanggalKegiatan(tanggalKegiatan);

                            modelNotifikasis.add(modelNotifikasi);
                        }
                    }

                    // This must follow the refill so that the adapter, which holds the same list,
                    // redraws. For example, 3 array entries give 3 rows, and the data layout is
                    // shown.
                    adapterNotifikasi.notifyDataSetChanged();

                    //AKTIFKAN TAMPILAN SAAT DATA TIDAK DITEMUKAN
                    if (modelNotifikasis.size() == 0) {
                        dataAvailable.setVisibility(View.GONE);
                        dataNotAvailable.setVisibility(View.VISIBLE);
                    } else {
                        dataAvailable.setVisibility(View.VISIBLE);
                        dataNotAvailable.setVisibility(View.GONE);
                    }
                    //END --> AKTIFKAN TAMPILAN SAAT DATA TIDAK DITEMUKAN
                } catch (JSONException e) {
                    // A missing field throws and ends the loop here. Rows parsed so far stay in
                    // the list and are shown, but the visibility step is skipped.
                    e.printStackTrace();
                    adapterNotifikasi.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network or HTTP error, the list and layouts stay as they were, and the
                // error is passed to GlobalFunction.
                globalFunction.handleVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                String auth = "Basic "
                        + Base64.encodeToString(("BASIC_AUTH_USER" + ":" + "BASIC_AUTH_PASSWORD").getBytes(), Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                headers.put("xxx-agenda-key", "AGENDA_API_KEY");

                return headers;
            }
        };
        // Sets a 50000 ms timeout with Volley's default retry count and backoff multiplier. With
        // the multiplier of 1, a retry waits 50000 + 50000 = 100000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue comes from the GlobalFunction created in onCreateView, so this method must run
        // after that assignment.
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }
}
