package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.StartActivity;
import flar2.elementalxkernel.utilities.Preferences;

import static org.robolectric.Shadows.shadowOf;

/** Base of the Update page's tests: the launcher, the drawer's Update entry, the update server's stand-in
 * (stubs/update-server). */
public abstract class UpdateTest extends DeviceTest {
    /**
     * This is read once at class load, so kernelBack can restore the value after any test has
     * changed os.version.
     */
    static final String KERNEL = System.getProperty("os.version");
    static final String BASE = "http://updates.example/kernels/Nexus5/15/";
    MainActivity activity;
    UpdaterFragment page;

    @After
    public void kernelBack() {
        // System properties outlive a test in the same JVM, so they are reset after each one.
        System.setProperty("os.version", KERNEL);
    }

    /** Launcher, then the drawer's Update entry. */
    void launch() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity forwards to MainActivity. Its started intent is reused so MainActivity is
        // built with the same extras.
        Intent next = shadowOf(start).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    void openUpdate() {
        activity.selectDrawerItem(Preferences.entries.indexOf("Update"));
        // Work posted up to 300 ms ahead runs here, so the fragment transaction is done before
        // findFragmentById.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page = (UpdaterFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens the page and waits for the version check to give the button this text. */
    void open(String expectedButton) throws Exception {
        launch();
        openUpdate();
        until(() -> button().equals(expectedButton));
    }

    /** Lets the main looper's clock run (posted delays) while the fetches work, until done holds. */
    static void until(Callable<Boolean> done) throws Exception {
        // Each round moves the clock 100 ms before checking, so posted delays keep firing while
        // the background fetches finish.
        settle(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return done.call(); });
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String button() {
        return text(R.id.button);
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network (null info), which puts the phone offline.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog d) {
        return shadowOf(d).getTitle().toString();
    }

    /** A click on a button, then the main looper's queue (dialog buttons post their click). */
    static void click(View v) {
        v.performClick();
        // Without idle, a posted click listener would not yet have run when the test checks its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file of the stand-in's record ($DEVICE_STATE), "" if none. */
    static String state(String name) throws Exception {
        File f = new File(System.getenv("DEVICE_STATE"), name);
        // A missing file reads as "", so a test can compare against an empty record without
        // checking that the file exists.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    static void swipe(View s) {
        // All events share the down time t. The moves step y from 50 to 1500 by 50, which is 30
        // moves, so this is a 1490 px downward drag from y=10.
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1500; y += 50)
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
    }
}
