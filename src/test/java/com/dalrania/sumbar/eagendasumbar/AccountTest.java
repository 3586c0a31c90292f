/*
 * Signs in through MainLogin against the seeded local backend and checks two stores: the app's
 * shared preferences, read through session(), and the backend's sessions and users tables, read
 * through find. The user decides the screen: ketua's group PIM leads to MainActivity and sespri's
 * group SPR to MainActivitySespri. Work the backend does after a response, such as recording or
 * closing a device session, is awaited with waitFor. Checks that something did not happen first
 * give stray requests time to answer.
 */
package com.dalrania.sumbar.eagendasumbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account jobs: log in, the stored session, changing the password and logging out.
 */
public class AccountTest extends AgendaTestBase {

    /**
     * Opens the same preferences file that MainKoneksi names, so the checks see exactly what the
     * app stored at login.
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainKoneksi.my_shared_preferences, Context.MODE_PRIVATE);
    }

    @Test
    public void leaderLogsInToTheDewanScreenAndTheDeviceIsRecorded() throws Exception {
        login("ketua", "Ketua#2026", MainActivity.class);

        assertTrue(session().getBoolean(MainKoneksi.session_status, false));
        assertEquals("U1", session().getString(MainKoneksi.ID_USER_SHARED_PREF, null));
        assertEquals("PIM", session().getString(MainKoneksi.ID_GROUP_SHARED_PREF, null));
        // The device record may appear after the next screen opens, so it is polled rather than
        // read once.
        waitFor("the device session", () -> find("sessions", "id_user", "U1") != null);
        JSONObject device = find("sessions", "id_user", "U1");
        assertEquals("ketua", device.getString("username"));
        assertFalse(device.getString("device_id").isEmpty());
    }

    @Test
    public void secretaryLogsInToTheSespriScreen() {
        login("sespri", "Sespri#2026", MainActivitySespri.class);
        assertEquals("SPR", session().getString(MainKoneksi.ID_GROUP_SHARED_PREF, null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        type(login, R.id.usernameUser, "ketua");
        type(login, R.id.passwordUser, "salah");
        login.findViewById(R.id.buttonLogin).performClick();

        waitForToast("Username atau password salah");
        assertFalse(login.isFinishing());
        // No activity was started, so the login screen is still the only one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(session().getBoolean(MainKoneksi.session_status, false));
    }

    @Test
    public void emptyFieldsAreFlaggedOneAtATimeAndNothingIsSent() throws Exception {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        EditText username = login.findViewById(R.id.usernameUser);
        EditText password = login.findViewById(R.id.passwordUser);

        // With both fields empty only the username is flagged, so the checks stop at the first
        // empty field.
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Username tidak boleh kosong.", username.getError());
        assertNull(password.getError());

        type(login, R.id.usernameUser, "ketua");
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Password tidak boleh kosong.", password.getError());

        // The sleep and idle give any request that was sent time to answer, so the empty toast,
        // intent and session below show that nothing went out.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(find("sessions", "id_user", "U1"));
    }

    @Test
    public void checkboxShowsAndHidesThePassword() {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        EditText password = login.findViewById(R.id.passwordUser);
        // Each click toggles the checkbox, and with it whether the password text is masked.
        login.findViewById(R.id.checkbox).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.checkbox).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aStoredSessionOpensThatUsersScreenFromTheSplashOrTheLoginWhichThenClose() {
        login("sespri", "Sespri#2026", MainActivitySespri.class);

        MainSplashScreen splash = Robolectric.buildActivity(MainSplashScreen.class).setup().get();
        // The splash decides after three seconds, so the looper is advanced that far before the
        // test looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(MainActivitySespri.class);
        assertTrue(splash.isFinishing());

        // With the session still stored, the login screen skips its form and opens the user's
        // screen itself.
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        next(MainActivitySespri.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePasswordChecksOnTheScreenThenOnTheServer() throws Exception {
        MainActivity main = login("ketua", "Ketua#2026", MainActivity.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.actionGantiPassword, 0);
        MainChangePassword screen = next(MainChangePassword.class);
        EditText baru = screen.findViewById(R.id.passwordBaru);
        EditText ulang = screen.findViewById(R.id.confirm_pass);

        type(screen, R.id.passwordLama, "Ketua#2026");
        // A weak new password is rejected on the screen, with an error on that field.
        type(screen, R.id.passwordBaru, "lemahsekali");
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertNotNull(baru.getError());

        type(screen, R.id.passwordBaru, "Baru#2027x");
        type(screen, R.id.confirm_pass, "Baru#2027y");
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Kata sandi tidak cocok", ulang.getError());
        // The backend still holds the old password after both rejections.
        assertEquals("Ketua#2026", find("users", "userid", "U1").getString("password"));

        // With the old password wrong but the new pair matching, only the server can refuse, and
        // its toast leaves the screen open.
        type(screen, R.id.passwordLama, "Salah#2026");
        type(screen, R.id.confirm_pass, "Baru#2027x");
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitForToast("Password lama salah");
        assertFalse(screen.isFinishing());

        type(screen, R.id.passwordLama, "Ketua#2026");
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitFor("the screen to close", screen::isFinishing);
        // Logging in with the new password proves the server stored it.
        login("ketua", "Baru#2027x", MainActivity.class);
    }

    @Test
    public void keluarEndsTheSessionAndTheSplashThenOpensTheLogin() throws Exception {
        MainActivitySespri main = login("sespri", "Sespri#2026", MainActivitySespri.class);
        // Waits for the device record first, so logout has a session to close.
        waitFor("the device session", () -> find("sessions", "id_user", "U4") != null);

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionKeluar, 0);
        next(MainLogin.class);
        assertFalse(session().getBoolean(MainKoneksi.session_status, false));
        // The session row stays in the backend but is marked inactive.
        waitFor("the session to end", () -> !find("sessions", "id_user", "U4").getBoolean("active"));

        // With the preferences cleared, the splash now falls through to the login screen.
        Robolectric.buildActivity(MainSplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(MainLogin.class);
    }
}
