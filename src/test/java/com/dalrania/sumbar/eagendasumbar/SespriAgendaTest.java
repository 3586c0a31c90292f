/*
 * Covers the sespri's side of the app: MainActivitySespri reached by logging in as "sespri", its
 * bottom bar, the three status tabs (waiting, attended, delegated), each row's popup menu and the
 * MainEditAgendaMenunggu screen. It also covers rotation and an agenda removed on the server
 * midway. SespriFormReportTest reuses these static helpers through a static import. bar and tab
 * handle navigation, rowMenu and answer drive the row popup and its confirmation dialog, and
 * select, pickDate and pickTime fill form widgets. pdf builds a blank PDF with PDFBox, pickPdf
 * feeds it back through the chooser result, and storedPages counts the pages the server keeps.
 * bar, answer and confirm drain the main looper after their click, so the next step sees the
 * result.
 */
package com.dalrania.sumbar.eagendasumbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentCalendar;
import com.dalrania.sumbar.eagendasumbar.fragment.sespri.FragmentAgendaAjudan;
import com.dalrania.sumbar.eagendasumbar.fragment.sespri.FragmentFormInputV2;
import com.google.android.material.tabs.TabLayout;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * The sespri's agenda jobs from MainActivitySespri: the bottom bar, the three tabs, each row's
 * menu (detail, edit, delete) and the edit screen.
 */
public class SespriAgendaTest extends AgendaTestBase {

    /**
     * Indexed by tab position: LISTS[0] is the waiting list, LISTS[1] the attended list and
     * LISTS[2] the delegated list; tab() relies on this order.
     */
    static final int[] LISTS = {R.id.listAgendaMenunggu, R.id.listAgendaDihadiri, R.id.listAgendaDiwakilkan};

    /**
     * Every test in both sespri classes starts from this login.
     */
    static MainActivitySespri sespri() {
        return login("sespri", "Sespri#2026", MainActivitySespri.class);
    }

    /** Taps the bottom bar's view: 0 Agenda, 1 the centre Calendar, 2 Form; returns what it shows. */
    static Fragment bar(MainActivitySespri main, int child) {
        // The window is laid out before the click so the bar's children are measured and placed.
        layout(main.getWindow().getDecorView());
        ((ViewGroup) main.findViewById(R.id.space)).getChildAt(child).performClick();
        // Draining the main looper lets the fragment transaction commit, so findFragmentById
        // returns the page just chosen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Selects the tab and waits until its list holds that many rows, or shows its empty view. */
    static RecyclerView tab(Activity main, int tab, int rows) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Tab positions map straight onto LISTS, so an index above 2 fails here.
        RecyclerView list = main.findViewById(LISTS[tab]);
        // The empty view is looked up two parents above the list, in the page that holds both.
        View empty = ((View) list.getParent().getParent()).findViewById(R.id.dataNotAvailable);
        // The RecyclerView creates child views only during layout, so the decor view is laid out
        // again on every check.
        waitFor(rows + " rows in tab " + tab, () -> {
            layout(main.getWindow().getDecorView());
            // Both the exact child count and the empty view's state must match: visible exactly
            // when rows is 0. For example, tab(main, 1, 2) passes only with two children and the
            // empty view hidden, and an expected 0 passes only once the empty view shows.
            return list.getChildCount() == rows && (empty.getVisibility() == View.VISIBLE) == (rows == 0);
        });
        return list;
    }

    /** Opens a row's popup menu and taps its item: 0 detail, 1 edit, 2 delete. */
    static void rowMenu(RecyclerView list, int row, int item) {
        // Each row's showMore button opens a popup; the popup's content view is the ListView of
        // its items.
        list.getChildAt(row).findViewById(R.id.showMore).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The item index is passed as both the position and the id.
        menu.performItemClick(null, item, item);
    }

    /**
     * button is one of DialogInterface's BUTTON_ constants and is pressed on the latest appcompat
     * AlertDialog.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // A spinner reports a new selection during layout, so the layout pass lets its listener
        // show or hide dependent views before the test checks them.
        layout(spinner.getRootView());
    }

    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
        confirm();
    }

    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        confirm();
    }

    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PDF of that many blank pages, as a user's file. */
    static File pdf(int pages) throws IOException {
        // The file name carries the page count, so pdf(2) writes "2-halaman.pdf" in the cache
        // directory, and a later call with the same count writes over it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), pages + "-halaman.pdf");
        // try-with-resources closes the PDFBox document once it is saved.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file;
    }

    /** Taps the upload button and hands the file back as the document picker would. */
    static void pickPdf(Activity activity, View button, File file) {
        button.performClick();
        // The button must start a chooser for a result, and that same intent must be the next
        // started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(chooser, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Hands back RESULT_OK with the file's Uri as data, the way a document picker returns its
        // pick.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The page count of the document that the server stores for the agenda. */
    static int storedPages(String token) throws Exception {
        // Reads the file named by the agenda's "dokumen" field from the backend's files/ path and
        // counts its pages; the stream is read through the document, which try-with-resources
        // closes.
        try (PDDocument document = PDDocument.load(new URL(backend.url() + "files/" + agenda(token).getString("dokumen")).openStream())) {
            return document.getNumberOfPages();
        }
    }

    @Test
    public void bottomBarShowsAgendaFormAndCalendar() {
        MainActivitySespri main = sespri();
        // Bar children 2, 1 and 0 show the form, the calendar and the agenda list, tapped in that
        // order.
        assertTrue(bar(main, 2) instanceof FragmentFormInputV2);
        assertTrue(bar(main, 1) instanceof FragmentCalendar);
        assertTrue(bar(main, 0) instanceof FragmentAgendaAjudan);

        // Turned while the form is open, the screen keeps the form and what was typed.
        ActivityController<MainActivitySespri> turned = Robolectric.buildActivity(MainActivitySespri.class).setup();
        // A second activity, built directly rather than through login, is switched to the form
        // tab.
        bar(turned.get(), 2);
        type(turned.get(), R.id.editNamaAgenda, "Rapat Kerja");
        // recreate destroys and rebuilds the activity; the form fragment and the typed name must
        // both survive it.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(turned.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragmentFormInputV2);
        assertEquals("Rapat Kerja", text(turned.get(), R.id.editNamaAgenda));
    }

    @Test
    public void tabsListTheWaitingAttendedAndDelegatedAgendas() {
        MainActivitySespri main = sespri();
        // The waiting tab is expected to hold one row, the attended tab two and the delegated tab
        // one.
        View waiting = tab(main, 0, 1).getChildAt(0);
        assertEquals("Rapat Paripurna Akhir Tahun", text(waiting, R.id.namaAgenda));
        assertEquals("21 Desember 2026", text(waiting, R.id.tanggalAgenda));
        assertEquals("Menunggu", text(waiting, R.id.statusAgenda));
        assertEquals("Rina Wati", text(waiting, R.id.createUser));
        // The attended row checked here is the second one, at index 1.
        View attended = tab(main, 1, 2).getChildAt(1);
        assertEquals("Kunjungan Kerja Dinas Pendidikan", text(attended, R.id.namaAgenda));
        assertEquals("Dihadiri", text(attended, R.id.statusAgenda));
        View delegated = tab(main, 2, 1).getChildAt(0);
        assertEquals("Seminar Ekonomi Daerah", text(delegated, R.id.namaAgenda));
        assertEquals("15 Desember 2026", text(delegated, R.id.tanggalKegiatan));
    }

    @Test
    public void eachRowsDetailOpensTheAdaptersScreenWithTheAgendasValuesAndEditTheEditScreen() {
        MainActivitySespri main = sespri();
        // Detail (item 0) opens a different screen for each tab: waiting opens
        // MainDetailAgendaDewan, attended opens MainDetailAgendaHadiri and delegated opens
        // MainDetailAgendaDiwakilkan.
        rowMenu(tab(main, 0, 1), 0, 0);
        MainDetailAgendaDewan waiting = next(MainDetailAgendaDewan.class);
        // Each detail screen fills in after it opens, so the test waits for a known value before
        // checking the others.
        waitFor("the waiting detail", () -> text(waiting, R.id.namaAgenda).equals("Rapat Paripurna Akhir Tahun"));
        assertEquals("Ruang Sidang Utama", text(waiting, R.id.namaLokasi));

        rowMenu(tab(main, 1, 2), 1, 0);
        MainDetailAgendaHadiri attended = next(MainDetailAgendaHadiri.class);
        waitFor("the attended detail", () -> text(attended, R.id.namaAgenda).equals("Kunjungan Kerja Dinas Pendidikan"));
        assertEquals("10 Desember 2026", text(attended, R.id.tanggalKegiatan));
        assertEquals("08:00 - 11:30 WIB", text(attended, R.id.jamKegiatan));

        rowMenu(tab(main, 2, 1), 0, 0);
        MainDetailAgendaDiwakilkan delegated = next(MainDetailAgendaDiwakilkan.class);
        waitFor("the delegated detail", () -> text(delegated, R.id.nama_penerima).equals("Siti Aminah"));
        assertEquals("Diwakilkan karena bersamaan dengan rapat banggar", text(delegated, R.id.keterangan_hadir));

        rowMenu(tab(main, 1, 2), 1, 1);
        // Edit (item 1) on the attended second row passes that agenda's token, AG2, as the
        // "token_agenda" extra.
        assertEquals("AG2", next(MainEditAgendaMenunggu.class).getIntent().getStringExtra("token_agenda"));
    }

    @Test
    public void deleteAsksThenRemovesTheAgendaAndReopensTheListWithoutIt() throws Exception {
        MainActivitySespri main = sespri();
        rowMenu(tab(main, 0, 1), 0, 2);
        // Choosing the negative button cancels the delete; after the wait, AG1 must still be
        // stored.
        answer(DialogInterface.BUTTON_NEGATIVE);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find("agendas", "token", "AG1"));

        // Deletes the first row of each tab in order: AG1 from waiting, AG4 from attended and AG3
        // from delegated.
        String[] tokens = {"AG1", "AG4", "AG3"};
        int[] rowsBefore = {1, 2, 1};
        for (int t = 0; t < 3; t++) {
            rowMenu(tab(main, t, rowsBefore[t]), 0, 2);
            answer(DialogInterface.BUTTON_POSITIVE);
            // A confirmed delete starts a fresh MainActivitySespri, so main is replaced and that
            // tab must then show one row fewer: 1 to 0, 2 to 1, 1 to 0.
            main = next(MainActivitySespri.class);
            assertEquals("Agenda berhasil dihapus", ShadowToast.getTextOfLatestToast());
            assertNull(find("agendas", "token", tokens[t]));
            tab(main, t, rowsBefore[t] - 1);
        }
    }

    @Test
    public void editOpensFilledAndSavesTheChangesStatusRecipientAndANewPdf() throws Exception {
        // Storage read permission is granted up front, because this test uploads files through the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivitySespri main = sespri();
        rowMenu(tab(main, 0, 1), 0, 1);
        MainEditAgendaMenunggu edit = next(MainEditAgendaMenunggu.class);
        Spinner status = edit.findViewById(R.id.spinnerPemeriksa);
        // The form counts as ready only when the name is filled and the status spinner holds its
        // three options.
        waitFor("the filled form", () -> text(edit, R.id.editNamaAgenda).equals("Rapat Paripurna Akhir Tahun")
                && status.getCount() == 3);
        assertEquals("2026-12-21", text(edit, R.id.tanggalMulai));
        assertEquals("Pakaian sipil lengkap", text(edit, R.id.editketeranganAgenda));
        // AG1 has no stored document yet, so the upload button shows and the done-upload row stays
        // hidden.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.buttonUploadDok).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.linearDoneUpload).getVisibility());

        type(edit, R.id.editNamaAgenda, "Rapat Paripurna Penutupan");
        // Status position 2 is the delegated option: it reveals the recipient section and saves as
        // "SW".
        select(status, 2);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.disposisiWakilkan).getVisibility());
        edit.findViewById(R.id.kirimDisposisi).performClick();
        // The delegated status without a recipient is refused before anything is sent.
        assertEquals("Silahkan mengisi penerima disposisi agenda", ((TextView) edit.findViewById(R.id.penerima_disposisi)).getError());

        type(edit, R.id.penerima_disposisi, "Siti Aminah");
        type(edit, R.id.keteranganAgenda, "Diwakili wakil ketua");
        pickPdf(edit, edit.findViewById(R.id.buttonUploadDok), pdf(2));
        edit.findViewById(R.id.kirimDisposisi).performClick();
        // A successful save restarts MainActivitySespri with a toast.
        main = next(MainActivitySespri.class);
        assertEquals("Agenda berhasil diperbarui", ShadowToast.getTextOfLatestToast());
        JSONObject saved = agenda("AG1");
        assertEquals("Rapat Paripurna Penutupan", saved.getString("nama_agenda"));
        assertEquals("SW", saved.getString("id_status"));
        assertEquals("Siti Aminah", saved.getString("penerima_disposisi"));
        // The two-page PDF picked before saving is now the agenda's stored document.
        assertEquals(2, storedPages("AG1"));

        // Reopened from the delegated tab, it shows its status and document; leaving SW drops the recipient.
        rowMenu(tab(main, 2, 2), 1, 1);
        // After the edit, the delegated tab holds two rows, and AG1 is the second of them.
        MainEditAgendaMenunggu again = next(MainEditAgendaMenunggu.class);
        Spinner statusAgain = again.findViewById(R.id.spinnerPemeriksa);
        // The spinner's restored selection shows only after a layout pass, so the test lays out on
        // every check.
        waitFor("the filled form", () -> {
            layout(again.getWindow().getDecorView());
            return statusAgain.getSelectedItemPosition() == 2 && text(again, R.id.penerima_disposisi).equals("Siti Aminah");
        });
        // A stored document shows the done-upload row instead of the upload button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.linearDoneUpload).getVisibility());
        again.findViewById(R.id.imageDoc1).performClick();
        next(MainOpenPDF.class);
        // MainOpenPDF shows the page count of the opened document as a toast, here "2".
        waitForToast("2");
        // A document picked and then taken back with Ganti is not sent.
        again.findViewById(R.id.cancelUpload).performClick();
        // A three-page PDF is picked and then cancelled, so the stored two-page document stays, as
        // the last assertion confirms.
        pickPdf(again, again.findViewById(R.id.buttonUploadDok), pdf(3));
        again.findViewById(R.id.cancelUpload).performClick();
        // Position 1 saves as "SH" and clears the recipient field at once.
        select(statusAgain, 1);
        assertEquals("", text(again, R.id.penerima_disposisi));
        again.findViewById(R.id.kirimDisposisi).performClick();
        next(MainActivitySespri.class);
        saved = agenda("AG1");
        assertEquals("SH", saved.getString("id_status"));
        assertEquals("", saved.getString("penerima_disposisi"));
        assertEquals(2, storedPages("AG1"));
    }

    @Test
    public void editTurnedMidwayKeepsWhatWasTypedAndSavesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The login runs first; the activity it returns is not needed here.
        sespri();
        ActivityController<MainEditAgendaMenunggu> turned = Robolectric.buildActivity(MainEditAgendaMenunggu.class,
                new Intent().putExtra("token_agenda", "AG1")).setup();
        MainEditAgendaMenunggu edit = turned.get();
        waitFor("the filled form", () -> text(edit, R.id.editNamaAgenda).equals("Rapat Paripurna Akhir Tahun"));
        type(edit, R.id.editNamaAgenda, "Rapat Paripurna Penutupan");
        Configuration landscape = new Configuration(edit.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The change may give the controller a new activity instance, so turned.get() is read
        // again below rather than reusing edit.
        turned.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        // The typed name must reach the server from the screen that exists after rotation.
        turned.get().findViewById(R.id.kirimDisposisi).performClick();
        next(MainActivitySespri.class);
        assertEquals("Rapat Paripurna Penutupan", agenda("AG1").getString("nama_agenda"));
    }

    @Test
    public void anAgendaRemovedMeanwhileIsNeitherSavedNorDeletedAndTheServerSaysWhy() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivitySespri main = sespri();
        RecyclerView waiting = tab(main, 0, 1);
        rowMenu(waiting, 0, 1);
        MainEditAgendaMenunggu edit = next(MainEditAgendaMenunggu.class);
        waitFor("the filled form", () -> text(edit, R.id.editNamaAgenda).equals("Rapat Paripurna Akhir Tahun"));
        // Removing index 0 of the backend's agendas deletes AG1 while the edit screen still shows
        // it.
        backend.db().getJSONArray("agendas").remove(0);

        edit.findViewById(R.id.kirimDisposisi).performClick();
        waitForToast("Data tidak ditemukan");
        // The server's "Data tidak ditemukan" is shown and the edit screen stays open.
        assertFalse(edit.isFinishing());

        // Opened after it was removed, the screen has no document link: its row and Ganti still answer.
        rowMenu(waiting, 0, 1);
        MainEditAgendaMenunggu gone = next(MainEditAgendaMenunggu.class);
        // The detail request has answered once the loading dialog exists and is no longer showing.
        waitFor("the detail's answer", () -> gone.loading != null && !gone.loading.isShowing());
        // Picking a file still works on a screen whose agenda is gone.
        pickPdf(gone, gone.findViewById(R.id.buttonUploadDok), pdf(1));
        gone.findViewById(R.id.imageDoc1).performClick();
        // imageDoc1 opens only a stored document, so with no link it toasts "Dokumen Tidak
        // Tersedia".
        assertEquals("Dokumen Tidak Tersedia", ShadowToast.getTextOfLatestToast());
        gone.findViewById(R.id.cancelUpload).performClick();
        assertEquals(View.VISIBLE, gone.findViewById(R.id.buttonUploadDok).getVisibility());
        // Clears the recorded toasts so the next wait can only match the delete's answer.
        ShadowToast.reset();
        rowMenu(waiting, 0, 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast("Data tidak ditemukan");
        // The failed delete starts no activity, so the list is not reopened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
