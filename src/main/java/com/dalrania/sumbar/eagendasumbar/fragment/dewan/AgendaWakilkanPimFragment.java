/*
 * Shows a list of agendas from a second server endpoint, selected by the stored "jenis_agenda"
 * preference, with a shimmer while loading and a not-found layout when the result has no rows.
 * onCreateView reads the preferences, registers a tap handler, builds the adapter over the
 * fragment's list, and fetches once when Wi-Fi or mobile data is connected, otherwise showing a
 * toast and the not-found layout. onResume clears the list and fetches again. The Volley response
 * listener parses each row into a model, refreshes the adapter and switches the visible layouts.
 * Any tapped row opens its detail screen with the row's token.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.dewan;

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
import com.dalrania.sumbar.eagendasumbar.MainDetailAgendaDiwakilkan;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterAgendaDiwakilkanPim;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDiwakilkan;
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

public class AgendaWakilkanPimFragment extends Fragment {

    RecyclerView listAgendaDiwakilkan;
    AdapterAgendaDiwakilkanPim adapterAgendaDiwakilkan;
    SharedPreferences sharedpreferences;
    Boolean session = false;

    String idUser, jenisAgenda;

    /**
     * This is the instance given to the adapter, and it is cleared and appended to in place before
     * each adapter notification.
     */
    ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkanArrayList;
    ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkanArrayListFull;
    LinearLayoutManager linearLayoutManager;
    private LinearLayout dataAvailable, notfound;
    private ShimmerFrameLayout shimmer;
    ConnectivityManager conMgr;
    GlobalFunction globalFunction;

    public AgendaWakilkanPimFragment() {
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
        View view = inflater.inflate(R.layout.fragment_agenda_wakilkan_pim, container, false);

        globalFunction = new GlobalFunction(getActivity());

        sharedpreferences = getActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status",false);
        idUser = sharedpreferences.getString("id_user",null);
        // If "jenis_agenda" was never stored, this is null and the URL built in
        // showListAgendaDiwakilkan ends with the text "null".
        jenisAgenda = sharedpreferences.getString("jenis_agenda",null);

        listAgendaDiwakilkan = view.findViewById(R.id.listAgendaDiwakilkan);
        dataAvailable = view.findViewById(R.id.dataAvailable);
        notfound = view.findViewById(R.id.dataNotAvailable);
        shimmer = view.findViewById(R.id.shimmer_view_container);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        listAgendaDiwakilkan.setHasFixedSize(true);
        listAgendaDiwakilkan.setLayoutManager(linearLayoutManager);

        // The listener is registered before the list field below is assigned, which works because
        // onClick reads the field only when a tap arrives, after onCreateView has finished.
        listAgendaDiwakilkan.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(),
                listAgendaDiwakilkan, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // Unlike a status-gated tap, every row opens the detail screen, and position
                // indexes the shared list directly.
                Intent data = new Intent(getActivity(), MainDetailAgendaDiwakilkan.class);
                data.putExtra("token_agenda", modelAgendaDiwakilkanArrayList.get(position).getIdAgenda());
                AgendaWakilkanPimFragment.this.startActivity(data);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        modelAgendaDiwakilkanArrayList = new ArrayList<>();
        modelAgendaDiwakilkanArrayListFull = new ArrayList<>();

        adapterAgendaDiwakilkan = new AdapterAgendaDiwakilkanPim(getActivity(), modelAgendaDiwakilkanArrayList);
        listAgendaDiwakilkan.setAdapter(adapterAgendaDiwakilkan);

        conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The fetch runs when the Wi-Fi or the mobile entry is connected. A radio that the device
        // lacks is reported as null and counts as not connected.
        NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoMob = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The bitwise | evaluates both null-guarded sides, so the check passes when either network
        // entry is connected.
        if ((netInfo != null && netInfo.isConnected()) | (netInfoMob != null && netInfoMob.isConnected())) {
            showListAgendaDiwakilkan();
            // The available layout is made visible before the response arrives; the response
            // listener then sets the final state from the row count.
            dataAvailable.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
            // INVISIBLE keeps the list's space in the layout, unlike the GONE used by the response
            // listener.
            dataAvailable.setVisibility(View.INVISIBLE);
            notfound.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void showListAgendaDiwakilkan () {

        // The agenda type is appended as a plain suffix, so the URL constant must end where the
        // type value belongs.
        String url = MainKoneksi.URL_LIST_AGENDADIWAKILKAN+jenisAgenda;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        // Clearing first means an info value other than "true", or a parse
                        // failure, leaves none of the earlier rows.
                        modelAgendaDiwakilkanArrayList.clear();
                        try {
                            if (data.getString("info").equals("true")) {
                                JSONArray jsonarray = data.getJSONArray("message");

                                // getString throws on a missing key; rows parsed before that
                                // element stay in the list and the catch branch displays them.
                                for(int i = 0; i < jsonarray.length(); i++){
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    ModelAgendaDiwakilkan modelAgendaDiwakilkan = new ModelAgendaDiwakilkan();
                                    modelAgendaDiwakilkan.setIdAgenda(jsonobject.getString("token"));
                                    modelAgendaDiwakilkan.setNamaKegiatan(jsonobject.getString("kegiatan"));
                                    modelAgendaDiwakilkan.setNamaAgenda(jsonobject.getString("nama_agenda"));
                                    modelAgendaDiwakilkan.setStatusAgenda(jsonobject.getString("status_agenda"));
                                    modelAgendaDiwakilkan.setJenisTujuan(jsonobject.getString("id_status"));

                                    String strtime = jsonobject.getString("tanggal");
                                    // The row keeps only the text returned by cetakTanggal for the
                                    // raw "tanggal" value.
                                    String atime = globalFunction.cetakTanggal(strtime);
                                    modelAgendaDiwakilkan.setTanggalAgenda(atime);

                                    modelAgendaDiwakilkanArrayList.add(modelAgendaDiwakilkan);
                                }
                            }

                            adapterAgendaDiwakilkan.notifyDataSetChanged();

                            shimmer.stopShimmerAnimation();
                            shimmer.setVisibility(View.GONE);

                            // An info value other than "true" reaches this branch with zero rows
                            // and shows the not-found layout.
                            if (modelAgendaDiwakilkanArrayList.size() == 0) {
                                dataAvailable.setVisibility(View.GONE);
                                notfound.setVisibility(View.VISIBLE);
                            } else {
                                dataAvailable.setVisibility(View.VISIBLE);
                                notfound.setVisibility(View.GONE);
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            // The catch refreshes the adapter and hides the shimmer without
                            // toggling either layout, so their last visibility remains.
                            adapterAgendaDiwakilkan.notifyDataSetChanged();
                            shimmer.stopShimmerAnimation();
                            shimmer.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is left as it was, empty if onResume cleared it, and the layouts are
                // not switched.
                error.printStackTrace();
                globalFunction.handleVolleyError(error);
                shimmer.stopShimmerAnimation();
                shimmer.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The username and password are joined with a colon for HTTP Basic auth, and
                // NO_WRAP keeps the Base64 text free of line breaks inside the header.
                String creds = String.format("%s:%s","API_USERNAME","API_PASSWORD"); //Username:Password
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                // The same custom key header is sent here as with the other list request.
                params.put("xxx-agenda-key", "AGENDA_API_KEY");
                return params;
            }
        };
        // The first attempt waits 50000 ms; each retry under DefaultRetryPolicy adds the current
        // timeout times the backoff multiplier.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // The shared queue from GlobalFunction delivers both callbacks on the main thread, so the
        // view changes in them are allowed.
        globalFunction.getmRequestQueue().add(jsonObjectRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after onCreateView, whose fetch may also have been sent;
        // because each response clears before filling, the list ends with one response's rows.
        modelAgendaDiwakilkanArrayList.clear();
        adapterAgendaDiwakilkan.notifyDataSetChanged();
        showListAgendaDiwakilkan();
        // Started after the request is queued; the response or error listener later stops it and
        // hides the shimmer.
        shimmer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        // The animation is stopped while the fragment is paused, and onResume starts it again.
        shimmer.stopShimmerAnimation();
        super.onPause();
    }


}
