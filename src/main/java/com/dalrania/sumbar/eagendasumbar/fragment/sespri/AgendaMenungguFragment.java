/*
 * Loads the waiting agendas with a GET into a list that backs a RecyclerView, showing a shimmer
 * placeholder until a response arrives and then either the list panel or the empty-state panel.
 * onCreateView builds the list and adapter and fetches once when Wi-Fi or mobile data is
 * connected, and onResume fetches as well, so on first display two requests can be in flight. Each
 * response empties the list before filling it, so overlapping responses never duplicate rows; the
 * last one to arrive decides the contents.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.sespri;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterAgendaMenunggu;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaMenunggu;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the agendas waiting for the leadership's review, from draft/list_draft. The list is
 * fetched again on every onResume.
 */
public class AgendaMenungguFragment extends Fragment {
    private AdapterAgendaMenunggu adapterAgendaMenunggu;

    RecyclerView listAgendaMenunggu;
    /**
     * Shared with the adapter by reference, so it is only cleared and refilled, never replaced.
     */
    ArrayList<ModelAgendaMenunggu> modelAgendaMenungguArrayList;
    /**
     * Toggled as a pair after each parsed response, so exactly one of the two is visible.
     */
    private LinearLayout dataAvailable, dataNotAvailable;

    private ShimmerFrameLayout shimmer;
    GlobalFunction globalFunction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda_menunggu, container, false);

        globalFunction = new GlobalFunction(getActivity());

        listAgendaMenunggu = v.findViewById(R.id.listAgendaMenunggu);
        dataAvailable = v.findViewById(R.id.dataAvailable);
        dataNotAvailable = v.findViewById(R.id.dataNotAvailable);
        shimmer = v.findViewById(R.id.shimmer_view_container);

        // The RecyclerView's own size does not follow its rows, which lets it skip a relayout when
        // rows change.
        listAgendaMenunggu.setHasFixedSize(true);
        listAgendaMenunggu.setLayoutManager(new LinearLayoutManager(getActivity()));

        modelAgendaMenungguArrayList = new ArrayList<ModelAgendaMenunggu>();
        adapterAgendaMenunggu = new AdapterAgendaMenunggu(getActivity(), modelAgendaMenungguArrayList);
        listAgendaMenunggu.setAdapter(adapterAgendaMenunggu);

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfoWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Both checks are evaluated because | does not short-circuit; either a connected Wi-Fi or
        // a connected mobile network is enough. Without one only the toast appears here, while
        // onResume still sends its own request.
        if ((netInfoWifi != null && netInfoWifi.isConnected()) | (netInfoMobile != null && netInfoMobile.isConnected())) {
            showListAgendaMenunggu();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    private void showListAgendaMenunggu() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainKoneksi.URL_LIST_AGENDAMENUNGGU, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before parsing so each response replaces the rows instead of adding to
                // them; an info other than "true" leaves the list empty, which then shows the
                // empty state.
                modelAgendaMenungguArrayList.clear();

                try {
                    if (response.getString("info").equals("true")) {
                        JSONArray dataApi = response.getJSONArray("message");

                        for (int i = 0; i < dataApi.length(); i++) {
                            JSONObject dataAgenda = dataApi.getJSONObject(i);

                            ModelAgendaMenunggu modelAgendaMenunggu = new ModelAgendaMenunggu();
                            // The server's token is stored as the agenda id.
                            modelAgendaMenunggu.setIdAgenda(dataAgenda.getString("token"));
                            modelAgendaMenunggu.setNamaKegiatan(dataAgenda.getString("kegiatan"));
                            modelAgendaMenunggu.setNamaAgenda(dataAgenda.getString("nama_agenda"));
                            modelAgendaMenunggu.setStatusAgenda(dataAgenda.getString("status_agenda"));
                            // The adapter's detail action compares this with "P", the agenda type.
                            modelAgendaMenunggu.setJenisTujuan(dataAgenda.getString("jenis_agenda"));
                            modelAgendaMenunggu.setCreateUser(dataAgenda.getString("create_user"));
                            // The raw tanggal is turned into display text by
                            // GlobalFunction.cetakTanggal before it is stored.
                            modelAgendaMenunggu.setTanggalAgenda(globalFunction.cetakTanggal(dataAgenda.getString("tanggal")));

                            modelAgendaMenungguArrayList.add(modelAgendaMenunggu);
                        }
                    }

                    adapterAgendaMenunggu.notifyDataSetChanged();
                    // The shimmer is stopped and hidden only after the adapter has been told about
                    // the new rows.
                    shimmer.stopShimmerAnimation();
                    shimmer.setVisibility(View.GONE);

                    if (modelAgendaMenungguArrayList.size() == 0) {
                        dataAvailable.setVisibility(View.GONE);
                        dataNotAvailable.setVisibility(View.VISIBLE);
                    } else {
                        dataAvailable.setVisibility(View.VISIBLE);
                        dataNotAvailable.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network error the shimmer goes away but neither panel is changed.
                globalFunction.handleVolleyError(error);
                shimmer.stopShimmerAnimation();
                shimmer.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GlobalFunction.headers();
            }
        };
        // A 50,000 ms timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and notifying first removes stale rows while the new request runs; the shimmer
        // starts once the request is queued.
        modelAgendaMenungguArrayList.clear();
        adapterAgendaMenunggu.notifyDataSetChanged();
        showListAgendaMenunggu();
        shimmer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        // The animation is stopped while paused; onResume starts it again.
        shimmer.stopShimmerAnimation();
        super.onPause();
    }
}
