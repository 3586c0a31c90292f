/*
 * Drives the leader's review screen end to end under Robolectric. Each test logs in as "ketua" and
 * opens the first notification into MainDetailAgendaDewan. It then picks Hadiri or Wakilkan, types
 * a note and taps Kirim. The tests check the backend's stored AG1 record, its notifications array
 * and the lists the app shows afterwards. The delegation test also logs out and back in as "wakil"
 * to read the message from the recipient's side. The last test walks the submit checks in order
 * (status, then note, then recipient) and shows that a refused send keeps the screen open and
 * changes nothing on the backend.
 */
package com.dalrania.sumbar.eagendasumbar;

import static com.dalrania.sumbar.eagendasumbar.DewanAgendaTest.loaded;
import static com.dalrania.sumbar.eagendasumbar.DewanAgendaTest.page;
import static com.dalrania.sumbar.eagendasumbar.DewanAgendaTest.row;
import static com.dalrania.sumbar.eagendasumbar.DewanAgendaTest.tapBar;
import static com.dalrania.sumbar.eagendasumbar.DewanAgendaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.fragment.dewan.AgendaHadirPimpinanFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reviewing a waiting agenda from its notification: attend it, delegate it to a recipient picked
 * from the searchable list, and the checks that keep an incomplete review from being sent.
 */
public class DewanReviewTest extends AgendaTestBase {

    /** Opens the review of the agenda that the leader's first notification is about. */
    private static MainDetailAgendaDewan openReview(MainActivity main) {
        // Taps row 0 of the notification list, which loaded is told to expect with exactly one
        // row; the tapped notification starts the review as the next activity.
        tapRow(loaded(tapBar(main, "Notifikasi").getView(), R.id.listNotifikasi, 1), 0);
        MainDetailAgendaDewan review = next(MainDetailAgendaDewan.class);
        // The review fills its fields after it is shown, so the test waits for the agenda name
        // before clicking anything.
        waitFor("the agenda", () -> text(review, R.id.namaAgenda).equals("Rapat Paripurna Akhir Tahun"));
        return review;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, counting the
     * root itself, or null if there is none. The test uses it on dialog decor views whose child
     * ids it does not know.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // and the ViewGroup cast never runs on it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void attendingSetsTheAgendaToSHAndItShowsUnderDihadiri() throws Exception {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        MainDetailAgendaDewan review = openReview(main);
        review.findViewById(R.id.statusHadiri).performClick();
        type(review, R.id.keteranganAgenda, "Hadir bersama sekretaris dewan");
        review.findViewById(R.id.kirimDisposisi).performClick();

        waitForToast("Agenda berhasil diverifikasi");
        // Attending stores status "SH", and the typed note lands in keterangan_hadir, the same
        // field a delegation uses for its note.
        assertEquals("SH", agenda("AG1").getString("id_status"));
        assertEquals("Hadir bersama sekretaris dewan", agenda("AG1").getString("keterangan_hadir"));
        // A successful send closes the review by itself.
        waitFor("the review to close", review::isFinishing);

        // The Dihadiri list is expected to hold three rows, and the agenda just attended is the
        // last of them, at index 2.
        RecyclerView list = loaded(page(tapBar(main, "Agenda"), AgendaHadirPimpinanFragment.class), R.id.listAgendaDihadiri, 3);
        assertEquals("Rapat Paripurna Akhir Tahun", row(list, 2, R.id.namaAgenda));
    }

    @Test
    public void delegatingToAPickedRecipientSetsSWAndNotifiesThem() throws Exception {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        MainDetailAgendaDewan review = openReview(main);
        review.findViewById(R.id.statusWakilkan).performClick();
        // Choosing Wakilkan reveals the section that holds the recipient field.
        assertEquals(View.VISIBLE, review.findViewById(R.id.disposisiWakilkan).getVisibility());

        review.findViewById(R.id.penerima_disposisi).performClick();
        // The recipient field opens a dialog; its list and search box are found by type inside the
        // dialog's decor view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView names = first(picker, ListView.class);
        // The filter text is set again on every check, so the search is reapplied until the list
        // has narrowed to exactly one entry.
        waitFor("the recipients", () -> {
            first(picker, EditText.class).setText("siti");
            return names.getAdapter().getCount() == 1;
        });
        // Tapping position 0, the only match, writes "Siti Aminah" into the recipient field.
        names.performItemClick(null, 0, 0);
        assertEquals("Siti Aminah", text(review, R.id.penerima_disposisi));
        type(review, R.id.keteranganAgenda, "Mohon diwakili wakil ketua");
        review.findViewById(R.id.kirimDisposisi).performClick();

        // The agenda checks below run only after a notification addressed to U2 exists.
        waitFor("the recipient's notification", () -> find("notifications", "id_penerima", "U2") != null);
        assertEquals("SW", agenda("AG1").getString("id_status"));
        assertEquals("Siti Aminah", agenda("AG1").getString("penerima_disposisi"));
        assertEquals("Mohon diwakili wakil ketua", agenda("AG1").getString("keterangan_hadir"));
        // The sender recorded on the notification is U1, the user who sent the review.
        assertEquals("U1", find("notifications", "id_penerima", "U2").getString("id_pengirim"));

        // Logging out through the Agenda page's toolbar menu returns to MainLogin before the
        // second login.
        tapBar(main, "Agenda");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionKeluar, 0);
        next(MainLogin.class);
        MainActivity wakil = login("wakil", "Wakil#2026", MainActivity.class);
        RecyclerView list = loaded(tapBar(wakil, "Notifikasi").getView(), R.id.listNotifikasi, 1);
        // The recipient reads a message built from the sender's name and the agenda's name.
        assertEquals("Budi Santoso mewakilkan agenda kepada Anda: Rapat Paripurna Akhir Tahun", row(list, 0, R.id.pesanNotifikasi));
    }

    @Test
    public void incompleteReviewsAreFlaggedAndARefusedOneKeepsTheScreen() throws Exception {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        MainDetailAgendaDewan review = openReview(main);
        View kirim = review.findViewById(R.id.kirimDisposisi);

        kirim.performClick();
        // With no status chosen, the status option carries the first error.
        assertEquals("Silahkan pilih verifikasi agenda", ((TextView) review.findViewById(R.id.statusHadiri)).getError());

        review.findViewById(R.id.statusHadiri).performClick();
        kirim.performClick();
        // A status without a note flags the note field next.
        assertEquals("Silahkan mengisi pesan verifikasi", ((TextView) review.findViewById(R.id.keteranganAgenda)).getError());

        review.findViewById(R.id.statusWakilkan).performClick();
        type(review, R.id.keteranganAgenda, "Diwakilkan");
        kirim.performClick();
        // Wakilkan with a note but no recipient flags the recipient field.
        assertEquals("Silahkan mengisi penerima disposisi", ((TextView) review.findViewById(R.id.penerima_disposisi)).getError());

        // Sleeping and then draining the main looper lets any work posted by the refused clicks
        // run before the backend is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(review.isFinishing());
        assertEquals("MN", agenda("AG1").getString("id_status"));
        assertEquals("", agenda("AG1").getString("keterangan_hadir"));
        assertNull(find("notifications", "id_penerima", "U2"));

        // The screen still holds AG1's data, so the next send reaches the server, which answers
        // "Data tidak ditemukan" while the review stays open.
        backend.db().getJSONArray("agendas").remove(0); // AG1 is deleted meanwhile
        review.findViewById(R.id.statusHadiri).performClick();
        kirim.performClick();
        waitForToast("Data tidak ditemukan");
        assertFalse(review.isFinishing());
    }
}
