/*
 * Logs in as ketua, whose group opens MainActivity, and walks its screens the way a user does. The
 * bottom bar is tapped by content description, and pages are laid out at phone size so
 * RecyclerView creates its rows. Rows and calendar days are found in the view tree and clicked.
 * Lists fill from the backend on Volley's threads, so every read goes through loaded, row or
 * waitFor, which poll and idle the main looper. Some tests change the backend's seed or the shadow
 * network first, to reach empty and offline states.
 */
package com.dalrania.sumbar.eagendasumbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.fragment.dewan.AgendaHadirPimpinanFragment;
import com.dalrania.sumbar.eagendasumbar.fragment.dewan.AgendaWakilkanPimFragment;
import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentAgenda;
import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentCalendar;
import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentNotifikasi;
import com.dalrania.sumbar.eagendasumbar.util.CustomMultipleDotSpan;
import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The dewan's jobs from MainActivity: the bottom bar, the agenda tabs and their details, the
 * notifications and the calendar.
 */
public class DewanAgendaTest extends AgendaTestBase {

    /** Taps the bottom bar's item with that name and returns the fragment that it shows. */
    static Fragment tapBar(MainActivity main, String name) {
        // Searches only under R.id.space and clicks the first view whose content description
        // matches.
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.space).findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // Laying out commits the fragment change and creates its views before the frame is read.
        layout(main);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Lays the screen out at a phone's size, as the device does before the user sees it. */
    static void layout(Activity activity) {
        // Idling first runs pending fragment transactions, so the laid-out tree is the current
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        layout(activity.getWindow().getDecorView());
    }

    /** The list once it holds that many rows. */
    static RecyclerView loaded(View page, int list, int rows) {
        RecyclerView view = page.findViewById(list);
        // Waits for an exact count, so a list that is still filling or holds extra rows keeps the
        // wait going until it times out.
        waitFor(rows + " rows", () -> view.getAdapter().getItemCount() == rows);
        return view;
    }

    /** The text of that view in that row of a list. */
    static String row(RecyclerView list, int position, int id) {
        waitFor("row " + position, () -> {
            // RecyclerView creates row views only during layout, so each poll lays the list out
            // again. The child index stands for the row number, which holds for these short lists
            // shown from the top.
            layout(list);
            return list.getChildAt(position) != null;
        });
        return text(list.getChildAt(position), id);
    }

    /** The view of the agenda tab that shows that fragment. */
    static View page(Fragment agenda, Class<? extends Fragment> type) {
        // The tabs are child fragments of the agenda fragment, and a tab's page is found by its
        // class.
        for (Fragment f : agenda.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Reached when that tab's fragment has not been created yet.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void bottomBarShowsAgendaNotificationsAndCalendar() {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        layout(main);
        // MainActivity opens on the agenda fragment before any bar tap.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragmentAgenda);
        assertTrue(tapBar(main, "Notifikasi") instanceof FragmentNotifikasi);
        assertTrue(tapBar(main, "Kalender") instanceof FragmentCalendar);
        assertTrue(tapBar(main, "Agenda") instanceof FragmentAgenda);
    }

    @Test
    public void attendedTabListsSHAgendasAndARowOpensItsDetail() {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        layout(main);
        Fragment agenda = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // The first tab lists the two seeded attended agendas.
        RecyclerView list = loaded(page(agenda, AgendaHadirPimpinanFragment.class), R.id.listAgendaDihadiri, 2);
        assertEquals("Peringatan Hari Pahlawan", row(list, 0, R.id.namaAgenda));
        assertEquals("10 Desember 2026", row(list, 1, R.id.tanggalAgenda));
        assertEquals("Dihadiri", row(list, 1, R.id.statusAgenda));

        tapRow(list, 1);
        MainDetailAgendaHadiri detail = next(MainDetailAgendaHadiri.class);
        // The detail's fields are filled asynchronously, so the name is polled before the others
        // are read.
        waitFor("the detail", () -> text(detail, R.id.namaAgenda).equals("Kunjungan Kerja Dinas Pendidikan"));
        assertEquals("SMA Negeri 1 Padang", text(detail, R.id.namaLokasi));
        assertEquals("10 Desember 2026", text(detail, R.id.tanggalKegiatan));
        assertEquals("08:00 - 11:30 WIB", text(detail, R.id.jamKegiatan));
    }

    @Test
    public void delegatedTabListsSWAgendasAndARowOpensItsDetailWithTheRecipient() {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        layout(main);
        Fragment agenda = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        ((TabLayout) agenda.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Layout after selecting the second tab lets the delegated page show before it is looked
        // up.
        layout(main);
        RecyclerView list = loaded(page(agenda, AgendaWakilkanPimFragment.class), R.id.listAgendaDiwakilkan, 1);
        assertEquals("15 Desember 2026", row(list, 0, R.id.tanggalKegiatan));

        tapRow(list, 0);
        MainDetailAgendaDiwakilkan detail = next(MainDetailAgendaDiwakilkan.class);
        waitFor("the detail", () -> text(detail, R.id.namaAgenda).equals("Seminar Ekonomi Daerah"));
        // The delegated detail also names the recipient and the reason given for delegating.
        assertEquals("Siti Aminah", text(detail, R.id.nama_penerima));
        assertEquals("Diwakilkan karena bersamaan dengan rapat banggar", text(detail, R.id.keterangan_hadir));
        assertEquals("13:00 - 15:00 WIB", text(detail, R.id.jamKegiatan));
    }

    @Test
    public void emptyListsShowTheirEmptyView() throws Exception {
        // Emptying the agendas and notifications before login makes every list load with nothing
        // in it.
        backend.db().put("agendas", new JSONArray()).put("notifications", new JSONArray());
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        layout(main);
        Fragment agenda = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEmpty(page(agenda, AgendaHadirPimpinanFragment.class));
        ((TabLayout) agenda.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        layout(main);
        assertEmpty(page(agenda, AgendaWakilkanPimFragment.class));
        assertEmpty(tapBar(main, "Notifikasi").getView());
    }

    /**
     * An empty page shows dataNotAvailable and hides dataAvailable entirely, not just its rows.
     */
    static void assertEmpty(View page) {
        waitFor("the empty view", () -> page.findViewById(R.id.dataNotAvailable).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.dataAvailable).getVisibility());
    }

    @Test
    public void notificationRowOpensTheReviewAndIsThenRead() throws Exception {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        RecyclerView list = loaded(tapBar(main, "Notifikasi").getView(), R.id.listNotifikasi, 1);
        assertEquals("Kegiatan: Rapat Paripurna Akhir Tahun", row(list, 0, R.id.namaKegiatan));
        // Before it is opened, the notification shows the relativePending part and hides
        // relativeKonfirmasi.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.relativePending).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.relativeKonfirmasi).getVisibility());

        tapRow(list, 0);
        MainDetailAgendaDewan review = next(MainDetailAgendaDewan.class);
        waitFor("the agenda", () -> text(review, R.id.namaAgenda).equals("Rapat Paripurna Akhir Tahun"));
        // Opening the review sets the notification's id_status to 1 on the backend.
        waitFor("the notification read", () -> find("notifications", "token_notifikasi", "NT1").getString("id_status").equals("1"));

        // Leaving for the agenda tab and coming back makes the notifications list load again from
        // the backend.
        tapBar(main, "Agenda");
        RecyclerView again = loaded(tapBar(main, "Notifikasi").getView(), R.id.listNotifikasi, 1);
        // Reading the row first makes sure it is laid out before its parts are checked.
        row(again, 0, R.id.namaKegiatan);
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.relativePending).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.relativeKonfirmasi).getVisibility());
    }

    @Test
    public void offlineTheNotificationsSayThereIsNoConnectionAndListNothingButOnWifiAloneTheyList() throws Exception {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected, so neither network counts.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, false));
        }
        RecyclerView list = tapBar(main, "Notifikasi").getView().findViewById(R.id.listNotifikasi);
        waitForToast("Tidak ada koneksi internet");
        // The pause lets any request that was sent answer before the empty list is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // A device with Wi-Fi and no mobile radio is online.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // With the mobile entry removed entirely, only Wi-Fi is left to report the state.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Switching away and back reloads the notifications under the new network state.
        tapBar(main, "Agenda");
        loaded(tapBar(main, "Notifikasi").getView(), R.id.listNotifikasi, 1);
    }

    /** The calendar's day cell with that label in the month that is on screen. */
    static CheckedTextView day(View calendar, String label) {
        List<CheckedTextView> found = new ArrayList<>();
        collect(calendar, found);
        for (CheckedTextView day : found) {
            int[] at = new int[2];
            day.getLocationOnScreen(at);
            // Besides the label, a cell must be shown and start within the 1080-pixel screen
            // width, which keeps cells of months placed off screen from matching.
            if (day.getText().toString().equals(label) && day.isShown() && at[0] >= 0 && at[0] < 1080) {
                return day;
            }
        }
        throw new AssertionError("no day " + label);
    }

    /**
     * Depth-first walk that collects every CheckedTextView and does not look inside one.
     */
    static void collect(View view, List<CheckedTextView> found) {
        if (view instanceof CheckedTextView) {
            found.add((CheckedTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static boolean dotted(CheckedTextView day) {
        CharSequence text = day.getText();
        // A day counts as dotted when its text carries at least one CustomMultipleDotSpan.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), CustomMultipleDotSpan.class).length > 0;
    }

    @Test
    public void calendarDotsAgendaDaysAndListsAPickedDay() {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        View calendar = tapBar(main, "Kalender").getView();
        MaterialCalendarView month = calendar.findViewById(R.id.calendarView);
        // Moves the calendar, without smooth scrolling, to the month of the seeded agendas on the
        // 10th and 15th.
        month.setCurrentDate(CalendarDay.from(2026, 11, 1), false);
        layout(main);
        // Dots are added once the agendas arrive, so both days are polled together.
        waitFor("the dots", () -> dotted(day(month, "10")) && dotted(day(month, "15")));
        assertFalse(dotted(day(month, "11")));

        // Picking a day lists only that day's agendas, with the time range in the row's
        // tanggalAgenda view.
        day(month, "10").performClick();
        RecyclerView list = loaded(calendar, R.id.listKalender, 1);
        assertEquals("08:00 - 11:30 WIB", row(list, 0, R.id.tanggalAgenda));
        assertEquals("Kunjungan Kerja Dinas Pendidikan", row(list, 0, R.id.namaAgenda));
        assertEquals(View.GONE, calendar.findViewById(R.id.dataNotAvailable).getVisibility());

        day(month, "11").performClick();
        // The 11th has no agenda, so the list ends empty and the empty view shows.
        loaded(calendar, R.id.listKalender, 0);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.dataNotAvailable).getVisibility());
    }
}
