/*
 * Lists agendas fetched for the stored jenis_agenda value in a RecyclerView, with a shimmer
 * placeholder shown while the data loads. onCreateView reads preferences and builds the list and
 * adapter. When Wi-Fi or mobile data is connected, it calls showListAgendaDiwakilkan. onResume
 * clears the list, calls that method again and starts the shimmer. The request's listener refills
 * the list the adapter shares, stops and hides the shimmer, and picks the data or empty layout.
 * The error listener only stops the shimmer, and onPause stops the animation while the fragment is
 * not in front.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.sespri;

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
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterAgendaDiwakilkan;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDiwakilkan;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaDiwakilkanFragment extends Fragment {
    AdapterAgendaDiwakilkan adapterAgendaDiwakilkan;

    SharedPreferences sharedpreferences;
    Boolean session = false;
    String idUser, jenisAgenda;

    RecyclerView listAgendaDiwakilkan;
    LinearLayoutManager linearLayoutManager;
    /**
     * Shared with the adapter. Every refresh clears and refills this same instance, so the adapter
     * shows the change once notifyDataSetChanged is called.
     */
    ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkanArrayList;
    ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkanArrayListFull;
    private LinearLayout dataAvailable, notfound;
    ConnectivityManager conMgr;
    private ShimmerFrameLayout shimmer;

    GlobalFunction globalFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda_diwakilkan, container, false);

        globalFunction = new GlobalFunction(getActivity());

        sharedpreferences = getActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status", false);
        idUser = sharedpreferences.getString("id_user", null);
        // Appended to the list URL; when nothing is stored under jenis_agenda, the URL ends in the
        // text "null".
        jenisAgenda = sharedpreferences.getString("jenis_agenda", null);

        listAgendaDiwakilkan = v.findViewById(R.id.listAgendaDiwakilkan);
        dataAvailable = v.findViewById(R.id.dataAvailable);
        notfound = v.findViewById(R.id.dataNotAvailable);

        shimmer = v.findViewById(R.id.shimmer_view_container);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        listAgendaDiwakilkan.setHasFixedSize(true);
        listAgendaDiwakilkan.setLayoutManager(linearLayoutManager);

        modelAgendaDiwakilkanArrayList = new ArrayList<ModelAgendaDiwakilkan>();
        modelAgendaDiwakilkanArrayListFull = new ArrayList<ModelAgendaDiwakilkan>();
        adapterAgendaDiwakilkan = new AdapterAgendaDiwakilkan(getActivity(), modelAgendaDiwakilkanArrayList);
        listAgendaDiwakilkan.setAdapter(adapterAgendaDiwakilkan);

        //MEMERIKSA KONEKSI INTERNET TERSEDIA APA TIDAK
        conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfoWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // This needs the Wi-Fi or the mobile NetworkInfo to be connected. A radio that the device
        // lacks is reported as null and counts as not connected.
        if ( (netInfoWifi != null && netInfoWifi.isConnected()) | (netInfoMobile != null && netInfoMobile.isConnected())) {
            showListAgendaDiwakilkan();
            // The data layout is shown before any reply arrives. The response handler later
            // switches to the empty layout if no rows come back.
            dataAvailable.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
            // INVISIBLE keeps the list's space in the layout, whereas the response handler uses
            // GONE.
            dataAvailable.setVisibility(View.INVISIBLE);
            notfound.setVisibility(View.VISIBLE);
        }

        return v;
    }

    private void showListAgendaDiwakilkan() {
        // For example, a stored jenis_agenda of 2 requests URL_LIST_AGENDADIWAKILKAN followed by
        // 2. Both listeners run on the main thread, where Volley delivers results.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainKoneksi.URL_LIST_AGENDADIWAKILKAN+jenisAgenda, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On first display, onCreateView and onResume each send a request, so two replies
                // can arrive. Clearing here makes the later reply replace the earlier one rather
                // than doubling the rows.
                modelAgendaDiwakilkanArrayList.clear();

                try {
                    String infoMessage = response.getString("info");
                    // Any info value other than "true" skips parsing, leaving the list empty; the
                    // empty layout is shown below.
                    if ( infoMessage.equals("true") ) {
                        JSONArray dataApi = response.getJSONArray("message");

                        for (int i = 0; i < dataApi.length(); i++) {
                            JSONObject dataAgenda = dataApi.getJSONObject(i);

                            ModelAgendaDiwakilkan modelAgendaDiwakilkan = new ModelAgendaDiwakilkan();

                            // The token field becomes the model's id.
                            String idAgenda = dataAgenda.getString("token");
                            String namaKegiatan = dataAgenda.getString("kegiatan");
                            String namaAgenda = dataAgenda.getString("nama_agenda");
                            String statusAgenda = dataAgenda.getString("status_agenda");
                            String jenisTujuan = dataAgenda.getString("id_status");
                            String createUser = dataAgenda.getString("create_user");

                            String tanggalAgenda = dataAgenda.getString("tanggal");
                            // The raw tanggal text is passed through GlobalFunction.cetakTanggal,
                            // and only the returned string is stored.
                            String tanggalKegiatan = globalFunction.cetakTanggal(tanggalAgenda);

                            modelAgendaDiwakilkan.setIdAgenda(idAgenda);
                            modelAgendaDiwakilkan.setNamaKegiatan(namaKegiatan);
                            modelAgendaDiwakilkan.setNamaAgenda(namaAgenda);
                            modelAgendaDiwakilkan.setStatusAgenda(statusAgenda);
                            modelAgendaDiwakilkan.setJenisTujuan(jenisTujuan);
                            modelAgendaDiwakilkan.setCreateUser(createUser);
                            modelAgendaDiwakilkan.setTanggalAgenda(tanggalKegiatan);

                            modelAgendaDiwakilkanArrayList.add(modelAgendaDiwakilkan);
                        }
                    }

                    adapterAgendaDiwakilkan.notifyDataSetChanged();
                    // The shimmer is stopped and hidden only after the rows are in, so the
                    // placeholder covers the whole wait. A reply whose info is not "true" also
                    // reaches this point and ends the shimmer.
                    shimmer.stopShimmerAnimation();
                    shimmer.setVisibility(View.GONE);

                    //AKTIFKAN TAMPILAN SAAT DATA TIDAK DITEMUKAN
                    if (modelAgendaDiwakilkanArrayList.size() == 0) {
                        dataAvailable.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                    } else {
                        dataAvailable.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);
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
                // The shimmer is stopped on failure too; otherwise the placeholder would keep
                // animating with no data on the way.
                shimmer.stopShimmerAnimation();
                shimmer.setVisibility(View.GONE);
            }
        }) {
            // Volley calls this for each attempt. The user and password are joined with a colon
            // and Base64-encoded with NO_WRAP, so the header holds no line break.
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
        // Sets a 50000 ms timeout with Volley's default retry count and multiplier. With the
        // multiplier of 1, a retry's timeout grows to 100000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and notifying before the new request empties the screen while it loads. This
        // request is sent without the connectivity check used in onCreateView.
        modelAgendaDiwakilkanArrayList.clear();
        adapterAgendaDiwakilkan.notifyDataSetChanged();
        showListAgendaDiwakilkan();
        // The shimmer starts after the request is queued; the response or error listener stops it.
        shimmer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        // Stopped before the superclass call so the animation ends as the fragment leaves the
        // foreground; onResume starts it again.
        shimmer.stopShimmerAnimation();
        super.onPause();
    }
}
