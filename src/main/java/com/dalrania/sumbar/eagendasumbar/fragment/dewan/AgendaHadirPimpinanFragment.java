/*
 * Shows a list of agendas fetched from a server endpoint chosen by the stored "jenis_agenda"
 * preference, with a shimmer placeholder while loading and an empty-state layout when the result
 * has no rows. onCreateView reads the preferences, wires the RecyclerView to an adapter built over
 * the fragment's own ArrayList, and fetches once if Wi-Fi or mobile data is connected. onResume
 * clears that list and fetches again. The Volley response listener refills the list, notifies the
 * adapter and switches the shimmer and the two state layouts. Tapping a row opens the detail
 * screen with the row's token, but only for rows whose status code is "SH".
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrania.sumbar.eagendasumbar.MainDetailAgendaHadiri;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterAgendaDihadiriPim;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDihadiri;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.dalrania.sumbar.eagendasumbar.util.RecyclerTouchListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaHadirPimpinanFragment extends Fragment {

    RecyclerView listAgendaDihadiri;
    private AdapterAgendaDihadiriPim adapterAgendaDihadiri;
    SharedPreferences sharedpreferences;
    Boolean session = false;
    String jenisAgenda;
    /**
     * The same instance is passed to the adapter when it is built, and the code only clears and
     * appends to it before calling notifyDataSetChanged, never assigning a new list to this field.
     */
    ArrayList<ModelAgendaDihadiri> modelAgendaDihadiriArrayList;
    LinearLayoutManager linearLayoutManager;
    private LinearLayout dataAvailable, dataNotAvailable;
    private ShimmerFrameLayout shimmer;
    ProgressDialog waiting_dialog;
    ConnectivityManager conMgr;
    GlobalFunction globalFunction;
    String idGroup;

    public AgendaHadirPimpinanFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agenda_hadir_pimpinan, container, false);
        // Both fetch paths depend on this read: if "jenis_agenda" was never stored, jenisAgenda is
        // null and the string concatenation in showListAgendaDihadiri appends the text "null" to
        // the URL.
        sharedpreferences = getActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status",false);
        idGroup = sharedpreferences.getString("id_group",null);
        jenisAgenda = sharedpreferences.getString("jenis_agenda",null);

        globalFunction = new GlobalFunction(getActivity());

        listAgendaDihadiri = view.findViewById(R.id.listAgendaDihadiri);
        dataAvailable = view.findViewById(R.id.dataAvailable);
        dataNotAvailable = view.findViewById(R.id.dataNotAvailable);
        shimmer = view.findViewById(R.id.shimmer_view_container);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself,
        // so it can skip re-measuring on notifyDataSetChanged.
        listAgendaDihadiri.setHasFixedSize(true);
        listAgendaDihadiri.setLayoutManager(linearLayoutManager);

        modelAgendaDihadiriArrayList = new ArrayList<>();
        adapterAgendaDihadiri = new AdapterAgendaDihadiriPim(getActivity(), modelAgendaDihadiriArrayList);
        listAgendaDihadiri.setAdapter(adapterAgendaDihadiri);

        conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The fetch runs when the Wi-Fi or the mobile entry is connected; a radio that the device
        // lacks is reported as null and counts as not connected. Otherwise only a toast is shown.
        NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoMob = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The non-short-circuit | evaluates both sides, and each side carries its own null check,
        // so the result is true when either network entry reports connected.
        if ((netInfo != null && netInfo.isConnected()) | (netInfoMob != null && netInfoMob.isConnected())) {
            showListAgendaDihadiri();
        } else {

            Toast.makeText(getActivity().getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();

        }

        // The position passed to onClick indexes directly into the shared list, so the list must
        // still match what the adapter is showing when a tap arrives.
        listAgendaDihadiri.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), listAgendaDihadiri, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // Only rows whose "id_status" field was "SH" open the detail screen; taps on any
                // other row do nothing.
                if (modelAgendaDihadiriArrayList.get(position).getJenisTujuan().equals("SH")){
                    Intent data = new Intent(getActivity(), MainDetailAgendaHadiri.class);
                    data.putExtra("token_agenda", modelAgendaDihadiriArrayList.get(position).getIdAgenda());
                    AgendaHadirPimpinanFragment.this.startActivity(data);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    private void showListAgendaDihadiri () {

        // The agenda type is appended as a raw suffix, so the URL constant must end where the type
        // value belongs.
        String url = MainKoneksi.URL_LIST_AGENDADIHADIRI+jenisAgenda;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        // Clearing happens before parsing, so a response with info other than
                        // "true", or one that fails to parse, leaves no rows from the previous
                        // load.
                        modelAgendaDihadiriArrayList.clear();
                        try {

                            if (data.getString("info").equals("true")) {
                                JSONArray jsonarray = data.getJSONArray("message");

                                // A missing key makes getString throw and ends the loop; with a
                                // bad third element, the first two rows stay in the list and the
                                // catch branch shows them.
                                for(int i = 0; i < jsonarray.length(); i++){
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    ModelAgendaDihadiri modelAgendaDihadiri = new ModelAgendaDihadiri();
                                    modelAgendaDihadiri.setIdAgenda(jsonobject.getString("token"));
                                    modelAgendaDihadiri.setNamaKegiatan(jsonobject.getString("kegiatan"));
                                    modelAgendaDihadiri.setNamaAgenda(jsonobject.getString("nama_agenda"));
                                    modelAgendaDihadiri.setStatusAgenda(jsonobject.getString("status_agenda"));
                                    modelAgendaDihadiri.setJenisTujuan(jsonobject.getString("id_status"));

                                    String strtime = jsonobject.getString("tanggal");
                                    // The raw "tanggal" value is passed through
                                    // GlobalFunction.cetakTanggal, and the model stores only that
                                    // returned text.
                                    String atime = globalFunction.cetakTanggal(strtime);
                                    modelAgendaDihadiri.setTanggalAgenda(atime);

                                    modelAgendaDihadiriArrayList.add(modelAgendaDihadiri);
                                }
                            }

                            adapterAgendaDihadiri.notifyDataSetChanged();

                            shimmer.stopShimmerAnimation();
                            shimmer.setVisibility(View.GONE);

                            // An info value other than "true" also lands here with an empty list
                            // and shows the not-available layout.
                            if (modelAgendaDihadiriArrayList.size() == 0) {
                                dataAvailable.setVisibility(View.GONE);
                                dataNotAvailable.setVisibility(View.VISIBLE);
                            } else {
                                dataAvailable.setVisibility(View.VISIBLE);
                                dataNotAvailable.setVisibility(View.GONE);
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the shimmer is hidden and the adapter is
                            // refreshed, but neither state layout is toggled, so they keep their
                            // previous visibility.
                            adapterAgendaDihadiri.notifyDataSetChanged();
                            shimmer.stopShimmerAnimation();
                            shimmer.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No rows are touched here; after onResume cleared the list, a failed request
                // leaves it empty with the state layouts unchanged.
                error.printStackTrace();
                globalFunction.handleVolleyError(error);
                shimmer.stopShimmerAnimation();
                shimmer.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The username and password are joined with a colon for HTTP Basic auth, and
                // NO_WRAP keeps Base64 from inserting a line break into the header value.
                String creds = String.format("%s:%s","API_USERNAME","API_PASSWORD"); //Username:Password
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                // The server also receives this custom key header on every list request, alongside
                // Basic auth.
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }
        };
        // The 50000 ms is the first attempt's timeout; DefaultRetryPolicy lengthens it on each
        // retry by the current timeout times the backoff multiplier.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // The request goes onto the queue held by GlobalFunction, and both listeners run on the
        // main thread, where they may touch views.
        globalFunction.getmRequestQueue().add(jsonObjectRequest);

    }


    @Override
    public void onResume() {
        super.onResume();
        // On first display this follows onCreateView, whose fetch also ran if a network was
        // connected; each response clears the list before filling it, so the list holds one
        // response's rows rather than both.
        modelAgendaDihadiriArrayList.clear();
        adapterAgendaDihadiri.notifyDataSetChanged();
        showListAgendaDihadiri();
        // The animation starts after the request is queued, and the response or error listener
        // later stops it and hides the shimmer.
        shimmer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        // Stopping here keeps the animation from running while the fragment is not in the
        // foreground; onResume restarts it.
        shimmer.stopShimmerAnimation();
        super.onPause();
    }

}
