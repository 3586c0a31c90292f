package com.dalrania.sumbar.eagendasumbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AgendaBackend;

/**
 * Runs the app against the backend replacement on this machine: one server for the whole run,
 * back at its seed before each test, with MainKoneksi.URL pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgendaTestBase {

    protected static final AgendaBackend backend = AgendaBackend.start(0);

    static {
        System.setProperty("agenda.url", backend.url());
    }

    /** Requests of the app's one queue that have not finished yet. */
    private static final AtomicInteger pending = new AtomicInteger();
    private static RequestQueue queue;

    @Before
    public void resetBackend() {
        backend.reset();
        if (queue == null) {
            queue = new GlobalFunction(RuntimeEnvironment.getApplication()).getmRequestQueue();
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            });
        }
    }

    /** A test ends when the app's requests have, so that none reaches the next one. */
    @After
    public void finishRequests() {
        waitFor("the app's requests to finish", () -> pending.get() == 0);
    }

    /** Lets the main looper run until the condition holds, as Volley answers from its own threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen that the app starts next, and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) {
        final Intent[] intent = new Intent[1];
        waitFor("a started activity", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    protected static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through MainLogin and returns the screen that it opens. */
    protected static <T extends Activity> T login(String username, String password, Class<T> expected) {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        type(login, R.id.usernameUser, username);
        type(login, R.id.passwordUser, password);
        login.findViewById(R.id.buttonLogin).performClick();
        return next(expected);
    }

    /** Lays the view out at a phone's size, as the device does before the user sees it. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps a row of a list as a finger would, so RecyclerTouchListener sees it. */
    protected static void tapRow(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            layout(list);
            return list.getChildCount() > position;
        });
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The backend's record with that value under that key, or null. */
    protected static JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = backend.db().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    protected static JSONObject agenda(String token) throws JSONException {
        JSONObject agenda = find("agendas", "token", token);
        assertNotNull("agenda " + token, agenda);
        return agenda;
    }
}
