/*
 * Checks the splash screen's two outcomes with Robolectric's paused main looper. Online, it hands
 * over to MainLogin at three seconds and closes. Offline, it shows the no-connection text and
 * starts nothing. The online run also saves a 1080 by 1920 PNG of the login screen through
 * screenshot, and prints the backend URL and file path.
 */
package com.dalrania.sumbar.eagendasumbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app from its launcher as a user would and reports the screen that it reaches, with a
 * screenshot in target/screenshots/. This is also the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AgendaTestBase {

    @Test
    public void splashOpensTheLoginAfterThreeSeconds() throws IOException {
        MainSplashScreen splash = Robolectric.buildActivity(MainSplashScreen.class).setup().get();
        // Advancing 2900 ms and then 100 more pins the handover to the three-second mark: nothing
        // is started before it, and MainLogin is started right at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        MainLogin login = next(MainLogin.class);
        assertTrue("the splash closes, so Back does not return to it", splash.isFinishing());
        File screenshot = screenshot(login.getWindow().getDecorView(), "start");
        System.out.println("The app reached " + login.getClass().getSimpleName() + " (backend " + backend.url()
                + "); screenshot: " + screenshot.getPath());
    }

    @Test
    public void offlineTheSplashSaysSoAndStays() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network is the offline state this test gives the splash.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainSplashScreen splash = Robolectric.buildActivity(MainSplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ArrayList<View> found = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(found, "Tidak ada koneksi internet", View.FIND_VIEWS_WITH_TEXT);
        // The message appears exactly once in the splash's view tree.
        assertEquals(1, found.size());
        // Four more seconds, past the three-second handover, still start no screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static File screenshot(View view, String name) throws IOException {
        // The view is laid out at the same 1080 by 1920 as the bitmap, so the drawing fills it.
        layout(view);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when it is missing; the file is overwritten on each run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
