/*
 * Fetches two agenda lists for the session's jenis_agenda into one shared list and marks each
 * list's days on a MaterialCalendarView with its own EventDecorator. Picking a day filters the
 * shared list by that day's yyyy-MM-dd string into a second list that backs the RecyclerView. The
 * two requests run independently and may finish in either order; each one, on arrival, refreshes
 * the day list if a day is already selected, so agendas that arrive late still show up.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.dewan;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.adapter.AdapterKalenderAgenda;
import com.dalrania.sumbar.eagendasumbar.model.ModelKalenderAgenda;
import com.dalrania.sumbar.eagendasumbar.util.EventDecorator;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar of the attended and delegated agendas: their days carry dots, green for attended and
 * orange for delegated, and picking a day lists that day's agendas with their times.
 */
public class FragmentCalendar extends Fragment {

    /**
     * One pattern both parses the server's tanggal values and formats the picked day, so a day's
     * agendas are found by plain string equality.
     */
    private final SimpleDateFormat formatTanggal = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Agendas from both lists, appended as each response arrives; nothing in this class clears it.
     */
    private final ArrayList<ModelKalenderAgenda> semuaAgenda = new ArrayList<>();
    /**
     * The same list object the adapter holds, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final ArrayList<ModelKalenderAgenda> agendaHari = new ArrayList<>();
    private AdapterKalenderAgenda adapterKalenderAgenda;
    private MaterialCalendarView calendarView;
    private TextView dataNotAvailable;
    private GlobalFunction globalFunction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        globalFunction = new GlobalFunction(getActivity());

        calendarView = v.findViewById(R.id.calendarView);
        dataNotAvailable = v.findViewById(R.id.dataNotAvailable);
        RecyclerView listKalender = v.findViewById(R.id.listKalender);
        listKalender.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterKalenderAgenda = new AdapterKalenderAgenda(getActivity(), agendaHari);
        listKalender.setAdapter(adapterKalenderAgenda);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                tampilkanAgendaHari(date);
            }
        });

        String jenisAgenda = getActivity().getSharedPreferences(MainKoneksi.my_shared_preferences, Context.MODE_PRIVATE)
                .getString(MainKoneksi.JENIS_AGENDA_USER_SHARED_PREF, null);
        // The two calls differ only in URL and dot colour; both URLs end with the stored
        // jenis_agenda.
        showAgenda(MainKoneksi.URL_LIST_AGENDADIHADIRI + jenisAgenda, Color.rgb(46, 125, 50));
        showAgenda(MainKoneksi.URL_LIST_AGENDADIWAKILKAN + jenisAgenda, Color.rgb(239, 108, 0));
        return v;
    }

    /**
     * Adds one list's agendas to the calendar and marks their days with dots of the given colour.
     */
    private void showAgenda(String url, final int color) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response whose info is not "true" adds no agendas and no decorator.
                    if (!response.getString("info").equals("true")) {
                        return;
                    }
                    JSONArray dataApi = response.getJSONArray("message");
                    // A set, so a day with several agendas in this list gets one entry in its
                    // decorator.
                    HashSet<CalendarDay> days = new HashSet<>();
                    for (int i = 0; i < dataApi.length(); i++) {
                        JSONObject agenda = dataApi.getJSONObject(i);
                        String tanggal = agenda.getString("tanggal");
                        Date date = formatTanggal.parse(tanggal);
                        // The time text joins start and end, e.g. jam_mulai 08:00 and jam_selesai
                        // 10:00 become "08:00 - 10:00 WIB".
                        semuaAgenda.add(new ModelKalenderAgenda(date, tanggal, agenda.getString("nama_agenda"),
                                agenda.getString("kegiatan"),
                                agenda.getString("jam_mulai") + " - " + agenda.getString("jam_selesai") + " WIB"));
                        days.add(CalendarDay.from(date));
                    }
                    // Each response adds a separate decorator carrying only its own colour.
                    calendarView.addDecorator(new EventDecorator(new int[]{color}, days));
                    // Without this, the agendas of a day picked before this response arrived would
                    // stay missing from the list.
                    if (calendarView.getSelectedDate() != null) {
                        tampilkanAgendaHari(calendarView.getSelectedDate());
                    }
                } catch (JSONException | ParseException e) {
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

    private void tampilkanAgendaHari(CalendarDay day) {
        // Every stored agenda is checked again on each pick; an empty result shows
        // dataNotAvailable instead of an empty list.
        String tanggal = formatTanggal.format(day.getDate());
        agendaHari.clear();
        for (ModelKalenderAgenda agenda : semuaAgenda) {
            if (agenda.getTanggalAgenda().equals(tanggal)) {
                agendaHari.add(agenda);
            }
        }
        adapterKalenderAgenda.notifyDataSetChanged();
        dataNotAvailable.setVisibility(agendaHari.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
