/*
 * Covers the sespri's new-agenda form on the Form tab, the monthly report sheet opened from the
 * toolbar, and opening stored PDFs from the detail screens. It reuses SespriAgendaTest's helpers
 * and adds several of its own. fill and openForm complete the form, notified reads which users
 * were told of an agenda, and pickDecember drives the month picker. attachPdf stores a document by
 * posting straight to the backend's update endpoint. The checks read the backend's JSON arrays and
 * the toasts and activities the app produces.
 */
package com.dalrania.sumbar.eagendasumbar;

import static com.dalrania.sumbar.eagendasumbar.SespriAgendaTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dalrania.sumbar.eagendasumbar.fragment.sespri.FragmentCetakLaporan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;

/**
 * The sespri's new agenda (the Form tab), the monthly report and the documents.
 */
public class SespriFormReportTest extends AgendaTestBase {

    /** Fills every field of the form, the date and times through their pickers. */
    static void fill(View form, String name) {
        // The six text fields: the name gets the argument, and every other field gets "Isian "
        // plus its id, so each holds a different non-empty value.
        int[] ids = {R.id.editNamaAgenda, R.id.editnamaKegiatan, R.id.editnamaLokasi, R.id.editPenyelenggara,
                R.id.editNarahubung, R.id.editketeranganAgenda};
        for (int id : ids) {
            ((EditText) form.findViewById(id)).setText(id == R.id.editNamaAgenda ? name : "Isian " + id);
        }
        // Fixed date and times, 2026-12-24 from 09:05 to 11:30; the save test expects "2026-12-24"
        // and "09:05" back from the server.
        pickDate(form.findViewById(R.id.tanggalMulai), 2026, 12, 24);
        pickTime(form.findViewById(R.id.jamMulai), 9, 5);
        pickTime(form.findViewById(R.id.jamSelesai), 11, 30);
    }

    static View openForm(MainActivitySespri main) {
        // Bar child 2 is the Form tab.
        View form = bar(main, 2).getView();
        Spinner status = form.findViewById(R.id.spinnerPemeriksa);
        // The status spinner reaching three options marks the form as loaded, and the layout that
        // follows gives the spinner a selected view.
        waitFor("the status list", () -> status.getCount() == 3);
        layout(form.getRootView());
        return form;
    }

    /** The users notified of the agenda, in order. */
    static String notified(String token) throws Exception {
        // Joins the id_penerima of each notification for this agenda in array order: "U1U2U3"
        // means three notifications, to U1, U2 and U3 in that order, and "" means none.
        JSONArray all = backend.db().getJSONArray("notifications");
        StringBuilder users = new StringBuilder();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("token_agenda").equals(token)) {
                users.append(all.getJSONObject(i).getString("id_penerima"));
            }
        }
        return users.toString();
    }

    @Test
    public void formFlagsTheFirstEmptyFieldAndTheMissingRecipientAndSendsNothing() throws Exception {
        View form = openForm(sespri());
        form.findViewById(R.id.kirimDisposisi).performClick();
        // With every field empty, the name field is flagged first.
        assertEquals("Silahkan mengisi nama agenda", ((TextView) form.findViewById(R.id.editNamaAgenda)).getError());

        fill(form, "Rapat Koordinasi");
        ((TextView) form.findViewById(R.id.jamSelesai)).setText("");
        form.findViewById(R.id.kirimDisposisi).performClick();
        // With only the end time cleared, that field alone carries the error, so the checks reach
        // the later fields.
        assertEquals("Silahkan mengisi jam selesai", ((TextView) form.findViewById(R.id.jamSelesai)).getError());

        pickTime(form.findViewById(R.id.jamSelesai), 11, 30);
        // Position 2 is the delegated status, which requires a recipient.
        select(form.findViewById(R.id.spinnerPemeriksa), 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.disposisiWakilkan).getVisibility());
        form.findViewById(R.id.kirimDisposisi).performClick();
        assertEquals("Silahkan mengisi penerima disposisi agenda", ((TextView) form.findViewById(R.id.penerima_disposisi)).getError());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After the wait the backend still holds four agendas, so none of the refused submits
        // stored anything.
        assertEquals(4, backend.db().getJSONArray("agendas").length());
    }

    @Test
    public void waitingAgendaIsSavedWithoutTheDroppedPdfNotifiesTheLeadershipAndShowsInTheWaitingTab() throws Exception {
        MainActivitySespri main = sespri();
        View form = openForm(main);
        // A new form starts on the "Menunggu" status.
        assertEquals("Menunggu", text(((Spinner) form.findViewById(R.id.spinnerPemeriksa)).getSelectedView(), R.id.instruksi));
        fill(form, "Audiensi Forum Guru");
        pickPdf(main, form.findViewById(R.id.buttonUploadDok), pdf(1));
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearDoneUpload).getVisibility());
        // The picked PDF is cancelled before sending, so the agenda is stored with an empty
        // "dokumen".
        form.findViewById(R.id.cancelUpload).performClick();
        form.findViewById(R.id.kirimDisposisi).performClick();

        waitForToast("Agenda berhasil disimpan");
        JSONObject saved = find("agendas", "nama_agenda", "Audiensi Forum Guru");
        assertEquals("MN", saved.getString("id_status"));
        assertEquals("2026-12-24", saved.getString("tanggal"));
        assertEquals("09:05", saved.getString("jam_mulai"));
        assertEquals("", saved.getString("dokumen"));
        // A waiting agenda notifies U1, U2 and U3.
        assertEquals("U1U2U3", notified(saved.getString("token")));
        // After a save the form is cleared.
        assertEquals("", text(form, R.id.editNamaAgenda));
        assertEquals("", text(form, R.id.tanggalMulai));

        bar(main, 0);
        // The new agenda becomes the second row of the waiting tab.
        assertEquals("Audiensi Forum Guru", text(tab(main, 0, 2).getChildAt(1), R.id.namaAgenda));
    }

    @Test
    public void delegatedAgendaIsSavedWithItsPdfAndShowsInTheDelegatedTab() throws Exception {
        MainActivitySespri main = sespri();
        View form = openForm(main);
        fill(form, "Pelantikan Pengurus KONI");
        select(form.findViewById(R.id.spinnerPemeriksa), 2);
        ((EditText) form.findViewById(R.id.penerima_disposisi)).setText("Andi Pratama");
        ((EditText) form.findViewById(R.id.keteranganAgenda)).setText("Diwakili ajudan");
        // The chooser result goes to main, the activity that hosts the form fragment.
        pickPdf(main, form.findViewById(R.id.buttonUploadDok), pdf(2));
        form.findViewById(R.id.kirimDisposisi).performClick();

        waitForToast("Agenda berhasil disimpan");
        JSONObject saved = find("agendas", "nama_agenda", "Pelantikan Pengurus KONI");
        assertEquals("SW", saved.getString("id_status"));
        assertEquals("Andi Pratama", saved.getString("penerima_disposisi"));
        assertEquals("Diwakili ajudan", saved.getString("keterangan_hadir"));
        assertEquals(2, storedPages(saved.getString("token")));
        // A delegated agenda sends no notifications.
        assertEquals("", notified(saved.getString("token")));

        bar(main, 0);
        assertEquals("Pelantikan Pengurus KONI", text(tab(main, 2, 2).getChildAt(1), R.id.namaAgenda));
    }

    static FragmentCetakLaporan openReport(MainActivitySespri main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionCetakLaporan, 0);
        // The looper is drained so the sheet's transaction has run before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by tag "cetak_laporan" in the child fragment manager of the page in
        // frame_layout.
        return (FragmentCetakLaporan) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout)
                .getChildFragmentManager().findFragmentByTag("cetak_laporan");
    }

    /** Moves the month picker that the field opens by that many years, picks December and confirms. */
    static void pickDecember(View field, int years) {
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Presses the next-year or previous-year button, found by content description, |years|
        // times: forward when years is positive and back when it is negative.
        for (int i = 0; i < Math.abs(years); i++) {
            dialog.getWindow().getDecorView().findViewsWithText(found, years > 0 ? "Tahun berikutnya" : "Tahun sebelumnya",
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // remove(0) takes the first match from the shared list and clicks it.
            found.remove(0).performClick();
        }
        // The month with the text "12" is December.
        dialog.getWindow().getDecorView().findViewsWithText(found, "12", View.FIND_VIEWS_WITH_TEXT);
        found.remove(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportForAMonthWithAgendasOpensItsPdfAndOneWithoutSaysSo() {
        MainActivitySespri main = sespri();
        FragmentCetakLaporan sheet = openReport(main);
        View view = sheet.getView();
        Spinner recipients = view.findViewById(R.id.spinner_penerima);
        waitFor("the recipients", () -> recipients.getCount() == 2);
        layout(view.getRootView());
        // Position 0 of the two recipients shows "Budi Santoso".
        assertEquals("Budi Santoso", text(recipients.getSelectedView(), R.id.instruksi));
        // Position 1 is the recipient whose id, U2, appears in the report's file name below.
        select(recipients, 1);

        view.findViewById(R.id.btnCetakLaporan).performClick();
        // Printing with no month chosen flags the month field.
        assertEquals("Silahkan memilih bulan laporan", ((TextView) view.findViewById(R.id.tanggalMulai)).getError());

        // The picker is moved by 2025 minus the current year: in 2026 that is -1, one step back,
        // and the field then reads "2025-12".
        pickDecember(view.findViewById(R.id.tanggalMulai), 2025 - Calendar.getInstance().get(Calendar.YEAR));
        assertEquals("2025-12", text(view, R.id.tanggalMulai));
        view.findViewById(R.id.btnCetakLaporan).performClick();
        // December 2025 has no agendas, so no report opens.
        waitForToast("Dokumen Tidak Tersedia");

        // One year forward from 2025 gives "2026-12".
        pickDecember(view.findViewById(R.id.tanggalMulai), 1);
        view.findViewById(R.id.btnCetakLaporan).performClick();
        MainOpenPDF pdf = next(MainOpenPDF.class);
        // The PATH extra names the report file by month and recipient, here "laporan-2026-12-U2-".
        assertTrue(pdf.getIntent().getStringExtra("PATH").contains("laporan-2026-12-U2-"));
        // The report for December 2026 has one page.
        waitForToast("1");
    }

    @Test
    public void reportWithoutARecipientFlagsIt() throws Exception {
        // Setting both U1 and U2 to level "SPR" leaves the recipient list with nothing to choose.
        find("users", "userid", "U1").put("nick_level", "SPR");
        find("users", "userid", "U2").put("nick_level", "SPR");
        View view = openReport(sespri()).getView();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        layout(view.getRootView());
        ((TextView) view.findViewById(R.id.tanggalMulai)).setText("2026-12");
        view.findViewById(R.id.btnCetakLaporan).performClick();
        assertEquals("Silahkan memilih penerima agenda", ((TextView) view.findViewById(R.id.textViewPenerima)).getError());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The refused print starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Stores a PDF of that many pages for the agenda on the server, as an edit with a document does. */
    static void attachPdf(String token, int pages) throws Exception {
        JSONObject a = agenda(token);
        // Only the name and the Base64 PDF are URL-encoded: Base64 may contain "+", "/" and "=",
        // which would be misread in a form body.
        String form = "token=" + token + "&tanggal=" + a.getString("tanggal") + "&id_status=" + a.getString("id_status")
                + "&nama_agenda=" + URLEncoder.encode(a.getString("nama_agenda"), "UTF-8")
                + "&dokumen=" + URLEncoder.encode(Base64.getEncoder().encodeToString(Files.readAllBytes(pdf(pages).toPath())), "UTF-8");
        // Posts the form body to draftnew/update_draft on the backend and expects HTTP 200.
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "draftnew/update_draft").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void detailOpensTheAgendasPdfOrSaysThereIsNone() throws Exception {
        // AG2 is given a three-page document before the app starts.
        attachPdf("AG2", 3);
        MainActivitySespri main = sespri();
        rowMenu(tab(main, 1, 2), 1, 0);
        MainDetailAgendaHadiri attended = next(MainDetailAgendaHadiri.class);
        waitFor("the detail", () -> text(attended, R.id.namaAgenda).equals("Kunjungan Kerja Dinas Pendidikan"));
        attended.findViewById(R.id.showDokumen).performClick();
        MainOpenPDF pdf = next(MainOpenPDF.class);
        // The viewer toasts the page count, "3".
        waitForToast("3");
        pdf.findViewById(R.id.btnDownload).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Download opens ACTION_VIEW on the same address passed as PATH, which points into the
        // backend's files/ path under a name starting with "AG2-".
        assertEquals(pdf.getIntent().getStringExtra("PATH"), download.getDataString());
        assertTrue(download.getDataString().startsWith(backend.url() + "files/AG2-"));

        // AG3, the delegated agenda, has no stored document, so its detail answers with a toast
        // instead of opening the viewer.
        rowMenu(tab(main, 2, 1), 0, 0);
        MainDetailAgendaDiwakilkan delegated = next(MainDetailAgendaDiwakilkan.class);
        waitFor("the detail", () -> text(delegated, R.id.namaAgenda).equals("Seminar Ekonomi Daerah"));
        delegated.findViewById(R.id.showDokumen).performClick();
        waitForToast("Dokumen Tidak Tersedia");
    }
}
