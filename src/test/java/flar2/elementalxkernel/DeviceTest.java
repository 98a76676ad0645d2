package flar2.elementalxkernel;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Adapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import flar2.elementalxkernel.boot.BootService;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: they run inside the phone's stand-in (stubs/device/run), which gives each run
 * a fake /sys, /system, /cache and /sdcard. Each test starts from the stand-in's fresh node tree.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {

    @Before
    public void resetDevice() throws Exception {
        // DEVICE_STATE must be set; it also locates commands.log and su.log.
        assertNotNull("run the tests inside stubs/device/run", System.getenv("DEVICE_STATE"));
        // The reset script's output goes to the test log, and a non-zero exit fails the test
        // before it touches any node.
        Process reset = new ProcessBuilder("stubs/device/reset").inheritIO().start();
        assertEquals(0, reset.waitFor());
        // Preferences binds its SharedPreferences once per class load; each test has a new app.
        Preferences.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * trim() drops the newline that setNode and kernel nodes end with, so callers compare bare
     * values.
     */
    public static String node(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
    }

    /**
     * Ends with a newline, as an echo into a node would.
     */
    public static void setNode(String path, String value) throws Exception {
        Files.write(Paths.get(path), (value + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** The device commands' record, one line a command: its name and arguments. */
    public static List<String> commands() throws Exception {
        File log = new File(System.getenv("DEVICE_STATE"), "commands.log");
        // The log exists only after the first command, so no commands reads as an empty list.
        // suLog() has no such guard and throws if su.log is missing.
        return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
    }

    /** The root shells' record, one line a simple command as written. */
    public static List<String> suLog() throws Exception {
        return Files.readAllLines(Paths.get(System.getenv("DEVICE_STATE"), "su.log"));
    }

    /** The position of the row with this id in a settings list, or -1. */
    public static int pos(Adapter a, int id) {
        for (int i = 0; i < a.getCount(); i++)
            if (((OptionItem) a.getItem(i)).getId() == id) return i;
        return -1;
    }

    /** Runs the main looper, and lets background work (root shell, AsyncTasks) go on, until done() holds. */
    public static void settle(Callable<Boolean> done) throws Exception {
        // The deadline runs on the wall clock, because root shells and AsyncTasks run in real
        // time, not on the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle() runs only what is due now; the 50 ms sleep lets background threads post their
            // results for the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            // done() is checked before the deadline, so a success on the last pass still counts.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(50);
        }
    }

    /** Runs the main looper and background work for a while. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle after the deadline, for work posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BOOT_COMPLETED to the app; runs the BootService that the receiver starts until done() holds. */
    public static void boot(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast reaches the receiver only when the main looper runs.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Skips any other services the receiver starts. A BootService start must be queued, since
        // the loop has no other exit.
        do service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(BootService.class.getName()));
        // Flags 0 and start id 1, as for the first start of a service.
        Robolectric.buildService(BootService.class, service).create().startCommand(0, 1);
        settle(done);
    }

    /** Launches the app as the launcher does: StartActivity detects the phone, then MainActivity opens. */
    public static MainActivity launchApp() {
        // selectedPosition is static and outlives a test, so it is reset to make every launch open
        // at the first entry.
        MainApp.selectedPosition = 0;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // visible() attaches the window so views are laid out and measured.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().visible().get();
    }

    /** Opens a page as a tap on its drawer entry does, past the drawer's delay; returns the page. */
    public static Fragment openPage(MainActivity main, String entry) {
        // An entry missing from the drawer gives index -1.
        main.selectDrawerItem(Preferences.entries.indexOf(entry));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }
}
