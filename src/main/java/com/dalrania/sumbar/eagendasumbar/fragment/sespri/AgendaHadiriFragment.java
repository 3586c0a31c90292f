/*
 * Lists agendas fetched for the stored jenis_agenda value in a RecyclerView, with a shimmer
 * placeholder while loading. onCreateView reads preferences, builds the shared list and adapter,
 * and requests data when Wi-Fi or mobile data is connected. onResume clears the list, requests
 * again and starts the shimmer; onPause stops it. The response listener refills the list, formats
 * each date through GlobalFunction, hides the shimmer and chooses the data or empty layout. The
 * error listener hands the error to GlobalFunction and hides the shimmer.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.sespri;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterAgendaDihadiri;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDihadiri;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaHadiriFragment extends Fragment {
    private AdapterAgendaDihadiri adapterAgendaDihadiri;
    SharedPreferences sharedpreferences;
    Boolean session = false;
    String idGroup, jenisAgenda;

    RecyclerView listAgendaDihadiri;
    LinearLayoutManager linearLayoutManager;
    /**
     * One instance, created in onCreateView and passed to the adapter. Refreshes mutate it in
     * place so the adapter keeps reading the current rows.
     */
    ArrayList<ModelAgendaDihadiri> modelAgendaDihadiriArrayList;
    private LinearLayout dataAvailable, dataNotAvailable;

    private ShimmerFrameLayout shimmer;
    ConnectivityManager conMgr;
    ProgressDialog waiting_dialog;

    GlobalFunction globalFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda_hadiri, container, false);

        sharedpreferences = getActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status", false);
        idGroup = sharedpreferences.getString("id_group", null);
        // Only this value from preferences is used in the request, appended to the URL. If nothing
        // is stored, the URL ends in the text "null".
        jenisAgenda = sharedpreferences.getString("jenis_agenda", null);

        globalFunction = new GlobalFunction(getActivity());

        listAgendaDihadiri = v.findViewById(R.id.listAgendaDihadiri);
        dataAvailable = v.findViewById(R.id.dataAvailable);
        dataNotAvailable = v.findViewById(R.id.dataNotAvailable);

        shimmer = v.findViewById(R.id.shimmer_view_container);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        listAgendaDihadiri.setHasFixedSize(true);
        listAgendaDihadiri.setLayoutManager(linearLayoutManager);

        modelAgendaDihadiriArrayList = new ArrayList<ModelAgendaDihadiri>();
        adapterAgendaDihadiri = new AdapterAgendaDihadiri(getActivity(), modelAgendaDihadiriArrayList);
        listAgendaDihadiri.setAdapter(adapterAgendaDihadiri);

        //MEMERIKSA KONEKSI INTERNET TERSEDIA APA TIDAK
        conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfoWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The request is sent when either NetworkInfo is connected. A radio that the device lacks
        // is reported as null and counts as not connected.
        if ( (netInfoWifi != null && netInfoWifi.isConnected()) | (netInfoMobile != null && netInfoMobile.isConnected())) {
            // When offline, only the toast below appears, and the layouts keep their inflated
            // visibility until a later response sets them.
            showListAgendaDihadiri();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    private void showListAgendaDihadiri() {
        // For example, a stored jenis_agenda of 1 requests URL_LIST_AGENDADIHADIRI followed by 1.
        // Volley runs both listeners on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainKoneksi.URL_LIST_AGENDADIHADIRI+jenisAgenda, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // onCreateView and onResume can both send a request on first display. Clearing
                // here makes each reply replace the rows instead of appending a second copy.
                modelAgendaDihadiriArrayList.clear();

                try {
                    String infoMessage = response.getString("info");
                    // Parsing happens only for info equal to "true"; anything else leaves zero
                    // rows and leads to the empty layout.
                    if ( infoMessage.equals("true") ) {
                        JSONArray dataApi = response.getJSONArray("message");

                        for (int i = 0; i < dataApi.length(); i++) {
                            JSONObject dataAgenda = dataApi.getJSONObject(i);

                            ModelAgendaDihadiri modelAgendaDihadiri = new ModelAgendaDihadiri();

                            // The token field becomes the model's id.
                            String idAgenda = dataAgenda.getString("token");
                            String namaKegiatan = dataAgenda.getString("kegiatan");
                            String namaAgenda = dataAgenda.getString("nama_agenda");
                            String statusAgenda = dataAgenda.getString("status_agenda");
                            String jenisTujuan = dataAgenda.getString("id_status");
                            String createUser = dataAgenda.getString("create_user");

                            String tanggalAgenda = dataAgenda.getString("tanggal");
                            // Only the string returned by cetakTanggal is kept, not the raw
                            // tanggal text.
                            String tanggalKegiatan = globalFunction.cetakTanggal(tanggalAgenda);

                            modelAgendaDihadiri.setIdAgenda(idAgenda);
                            modelAgendaDihadiri.setNamaKegiatan(namaKegiatan);
                            modelAgendaDihadiri.setNamaAgenda(namaAgenda);
                            modelAgendaDihadiri.setStatusAgenda(statusAgenda);
                            modelAgendaDihadiri.setJenisTujuan(jenisTujuan);
                            modelAgendaDihadiri.setCreateUser(createUser);
                            modelAgendaDihadiri.setTanggalAgenda(tanggalKegiatan);

                            modelAgendaDihadiriArrayList.add(modelAgendaDihadiri);
                        }
                    }

                    // The adapter holds this list, so it redraws only after this notify call. Then
                    // the shimmer is ended, including when info was not "true".
                    adapterAgendaDihadiri.notifyDataSetChanged();
                    shimmer.stopShimmerAnimation();
                    shimmer.setVisibility(View.GONE);

                    //AKTIFKAN TAMPILAN SAAT DATA TIDAK DITEMUKAN
                    if (modelAgendaDihadiriArrayList.size() == 0) {
                        dataAvailable.setVisibility(View.GONE);
                        dataNotAvailable.setVisibility(View.VISIBLE);
                    } else {
                        dataAvailable.setVisibility(View.VISIBLE);
                        dataNotAvailable.setVisibility(View.GONE);
                    }
                    //END --> AKTIFKAN TAMPILAN SAAT DATA TIDAK DITEMUKAN
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                globalFunction.handleVolleyError(error);
                // The shimmer is also ended on failure so the placeholder does not keep running
                // with no reply coming.
                shimmer.stopShimmerAnimation();
                shimmer.setVisibility(View.GONE);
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
        // Sets a 50000 ms timeout with Volley's default retry count and multiplier; with a
        // multiplier of 1, a retry's timeout doubles to 100000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is emptied before the refresh request. This call skips the connectivity check
        // that onCreateView makes.
        modelAgendaDihadiriArrayList.clear();
        adapterAgendaDihadiri.notifyDataSetChanged();
        showListAgendaDihadiri();
        // The shimmer starts after the request is queued, and whichever listener fires stops it.
        shimmer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        // The animation stops before the superclass pause, and onResume restarts it along with a
        // fresh request.
        shimmer.stopShimmerAnimation();
        super.onPause();
    }
}
