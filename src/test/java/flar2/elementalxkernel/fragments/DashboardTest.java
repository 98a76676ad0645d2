/*
 * Checks the Dashboard opened the way the launcher opens it. launch() builds StartActivity and
 * reuses the intent it started to build MainActivity, with the chosen colour layout and
 * temperature unit. It keeps the controller so tests can pause and resume. Readings come from
 * device nodes the tests rewrite: tick() advances the main looper 500 ms, one pass of the live
 * refresh, while swipe() and the powersave and performance menu items refresh the system
 * information. The text and color helpers read TextViews of the current activity, so each launch
 * changes what they see.
 */
package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.StartActivity;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends DeviceTest {

    private static final String CPU = "/sys/devices/system/cpu/";
    /**
     * Replaced on every launch(); pause and resume go through it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The launcher's way in: StartActivity, then MainActivity, which opens the Dashboard. */
    private void launch(boolean color, String tempUnit) throws Exception {
        // Static, so it is reset before each launch and does not carry a position over from an
        // earlier one.
        MainApp.selectedPosition = 0;
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // The prefs are written after StartActivity has run but before MainActivity is built, so
        // MainActivity sees them when it is created.
        Preferences.putPrefBoolean("prefFirstRunMonitor", false);
        Preferences.putPrefBoolean("prefColorDashboard", color);
        Preferences.putPrefString("prefTempUnit", tempUnit);
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        activity = controller.get();
        settle(200);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void battery(int level, int tenths) throws Exception {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        settle(50);
    }

    private void temp(String value) throws Exception {
        // One tick is one live refresh period, so the new value shows right after.
        setNode("/sys/class/thermal/thermal_zone0/temp", value);
        tick();
    }

    /** Pulls the page down as a finger does; the refresh runs 550 ms later. */
    private void swipe() {
        View s = activity.findViewById(R.id.monitor_swipe_container);
        long t = SystemClock.uptimeMillis();
        // The drag spans y 10 to 1500; the two 500 ms ticks cover the 550 ms delay before the
        // refresh.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1500; y += 50)
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        tick();
        tick();
    }

    private Fragment page() throws Exception {
        // Runs pending work first so a fragment change started by a click has been committed.
        settle(0);
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void dashboardShowsLiveReadingsSystemInfoAndBattery() throws Exception {
        launch(false, "1");
        assertTrue(page() instanceof DashboardFragment);
        assertEquals("1190MHz", text(R.id.cpu0_freq));
        assertEquals("960MHz", text(R.id.cpu1_freq));
        assertEquals("300MHz", text(R.id.cpu3_freq));
        assertEquals("38\u00B0C", text(R.id.cpu_temp));
        // 38°C lies in the green band, which the celsius test shows runs up to 59°C.
        assertEquals(Color.GREEN, color(R.id.cpu_temp));
        assertEquals("GPU frequency: 200 MHz", text(R.id.gpu_freq));
        assertEquals("Free memory: 639MB", text(R.id.memfree));
        assertEquals("Total memory: 1855MB", text(R.id.memtotal));
        assertEquals("I/O scheduler: cfq", text(R.id.iosched));
        assertEquals("Read-ahead (KB): 128", text(R.id.readahead));
        assertEquals("Max CPU frequency: 2265 MHz", text(R.id.cpu_max));
        assertEquals("CPU governor: interactive", text(R.id.cpu_gov));
        assertEquals("Max GPU frequency: 450 MHz", text(R.id.gpu_max_freq));
        assertEquals("Sweep2wake: disabled", text(R.id.sweep2wake));
        assertEquals("Doubletap2wake: disabled", text(R.id.doubletap2wake));
        assertEquals("Kernel: " + System.getProperty("os.version"), text(R.id.kernel));

        battery(20, 415);
        assertEquals("20%", text(R.id.bat_level));
        // Level 20 and 41°C are both yellow.
        assertEquals(Color.YELLOW, color(R.id.bat_level));
        assertEquals("41\u00B0C", text(R.id.bat_temp));
        assertEquals(Color.YELLOW, color(R.id.bat_temp));

        // Live readings follow the nodes every 500 ms; a core without its node reads offline.
        setNode(CPU + "cpu0/cpufreq/scaling_cur_freq", "2265600");
        // A GPU clock of 27000000 Hz shows as idle rather than 27 MHz.
        setNode("/sys/class/kgsl/kgsl-3d0/gpuclk", "27000000");
        new File(CPU + "cpu1/cpufreq/scaling_cur_freq").delete();
        temp("65");
        assertEquals("2265MHz", text(R.id.cpu0_freq));
        assertEquals("offline", text(R.id.cpu1_freq));
        assertEquals(Color.GRAY, color(R.id.cpu1_freq));
        assertEquals("GPU frequency: idle", text(R.id.gpu_freq));
        assertEquals("65\u00B0C", text(R.id.cpu_temp));
        assertEquals(Color.YELLOW, color(R.id.cpu_temp));
        // System information is not part of the live loop.
        setNode("/sys/block/mmcblk0/queue/read_ahead_kb", "512");
        // The tick refreshes only the live readings, so read-ahead keeps 128.
        tick();
        assertEquals("Read-ahead (KB): 128", text(R.id.readahead));
    }

    @Test
    public void liveReadingsAndBatteryStopWhileThePageIsNotShown() throws Exception {
        launch(false, "1");
        controller.pause();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof BatteryReceiver));
        setNode(CPU + "cpu0/cpufreq/scaling_cur_freq", "2265600");
        tick();
        tick();
        // Two ticks pass while paused and cpu0 still shows 1190MHz; one tick after resume brings
        // 2265MHz.
        assertEquals("1190MHz", text(R.id.cpu0_freq));
        controller.resume();
        tick();
        assertEquals("2265MHz", text(R.id.cpu0_freq));
        battery(90, 300);
        assertEquals("90%", text(R.id.bat_level));
        assertEquals(Color.GREEN, color(R.id.bat_level));
        assertEquals(Color.GREEN, color(R.id.bat_temp));
    }

    @Test
    public void systemInfoRefreshesOnSwipeAndOnThePowersaveAndPerformanceItems() throws Exception {
        launch(false, "1");
        // 90061000 ms is 86400 + 3600 + 60 + 1 s, that is 1d 1h 1m 1s; uptime is only slightly
        // longer, so the share shows as 99%.
        ShadowSystemClock.simulateDeepSleep(Duration.ofMillis(90061000L));
        setNode("/sys/block/mmcblk0/queue/read_ahead_kb", "512");
        setNode("/sys/block/mmcblk0/queue/scheduler", "noop [deadline] cfq");
        swipe();
        assertEquals("Read-ahead (KB): 512", text(R.id.readahead));
        assertEquals("I/O scheduler: deadline", text(R.id.iosched));
        assertEquals("Deep sleep: 1d 1h 1m 1s (99%)", text(R.id.deepsleep));
        assertTrue(text(R.id.uptime), text(R.id.uptime).startsWith("Uptime: 1d 1h 1m "));

        // Powersave writes the user's powersave limits; the Dashboard shows them at once.
        Preferences.putPrefString("prefCPUMaxPrefPS", "1036800");
        Preferences.putPrefString("prefGPUMaxPrefPS", "320000000");
        // Read-ahead is changed before each item so the assert proves that item refreshed the
        // system info.
        setNode("/sys/block/mmcblk0/queue/read_ahead_kb", "1024");
        shadowOf(activity).clickMenuItem(R.id.action_powersave);
        settle(100);
        assertTrue(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("Read-ahead (KB): 1024", text(R.id.readahead));
        assertEquals("Max CPU frequency: 1036 MHz", text(R.id.cpu_max));
        assertEquals("Max GPU frequency: 320 MHz", text(R.id.gpu_max_freq));

        setNode("/sys/block/mmcblk0/queue/read_ahead_kb", "2048");
        shadowOf(activity).clickMenuItem(R.id.action_performance);
        settle(100);
        assertTrue(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("Read-ahead (KB): 2048", text(R.id.readahead));
        // The expected max is read from cpu0's node and divided by 1000 rather than fixed.
        assertEquals("Max CPU frequency: "
                + Integer.parseInt(node(CPU + "cpu0/cpufreq/scaling_max_freq")) / 1000 + " MHz", text(R.id.cpu_max));
    }

    @Test
    public void eachCardOpensItsPageOrScreen() throws Exception {
        launch(false, "1");
        activity.findViewById(R.id.cpuinfo_card).performClick();
        assertEquals(CPUTimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.gpuinfo_card).performClick();
        assertTrue(page() instanceof GraphicsFragment);
        // Opening the page also moves the drawer's checked row to that page's entry.
        assertEquals(Preferences.entries.indexOf("Graphics"), Preferences.listView.getCheckedItemPosition());

        // launch() may run again within one test; the fields then point at the new activity.
        launch(true, "1");
        // The coloured layout has no wake_card; wake_layout opens the touch page instead.
        assertNull(activity.findViewById(R.id.wake_card));
        activity.findViewById(R.id.wake_layout).performClick();
        assertTrue(page() instanceof TouchSettingsFragment);

        launch(true, "1");
        activity.findViewById(R.id.io_layout).performClick();
        assertTrue(page() instanceof MiscFragment);
        assertEquals(Preferences.entries.indexOf("Miscellaneous"), Preferences.listView.getCheckedItemPosition());
    }

    @Test
    public void coloredLayoutShowsTheSameReadings() throws Exception {
        launch(true, "1");
        assertNotNull(activity.findViewById(R.id.cpufreqs_layout));
        assertEquals("1190MHz", text(R.id.cpu0_freq));
        assertEquals("Max GPU frequency: 450 MHz", text(R.id.gpu_max_freq));
        activity.findViewById(R.id.cpufreqs_layout).performClick();
        assertEquals(CPUTimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.gpu_layout).performClick();
        assertTrue(page() instanceof GraphicsFragment);
    }

    @Test
    public void celsiusBandsForCpuAndBattery() throws Exception {
        launch(false, "1");
        // CPU bands in Celsius: 59 green, 60 to 69 yellow, 70 red; 70000 shows as 70, so
        // millidegree values are scaled.
        temp("59");
        assertEquals(Color.GREEN, color(R.id.cpu_temp));
        temp("60");
        assertEquals(Color.YELLOW, color(R.id.cpu_temp));
        temp("69");
        assertEquals(Color.YELLOW, color(R.id.cpu_temp));
        temp("70000");
        assertEquals("70\u00B0C", text(R.id.cpu_temp));
        assertEquals(Color.RED, color(R.id.cpu_temp));
        // Battery level 14 is yellow and 13 red; temperature 529 (52°C) is yellow and 530 (53°C)
        // red; level 26 with 399 (39°C) is green.
        battery(14, 529);
        assertEquals(Color.YELLOW, color(R.id.bat_level));
        assertEquals(Color.YELLOW, color(R.id.bat_temp));
        battery(13, 530);
        assertEquals(Color.RED, color(R.id.bat_level));
        assertEquals("53\u00B0C", text(R.id.bat_temp));
        assertEquals(Color.RED, color(R.id.bat_temp));
        battery(26, 399);
        assertEquals(Color.GREEN, color(R.id.bat_level));
        assertEquals(Color.GREEN, color(R.id.bat_temp));
    }

    @Test
    public void fahrenheitReadingsAndBands() throws Exception {
        launch(false, "2");
        // Fahrenheit is computed from whole Celsius and truncated: 38°C gives 100.4, shown as 100.
        assertEquals("100\u00B0F", text(R.id.cpu_temp));
        // The bands shift in Fahrenheit: 54°C (129°F) is green, 55°C (131°F) already yellow, 68°C
        // yellow, 69°C (156°F) red.
        temp("54");
        assertEquals("129\u00B0F", text(R.id.cpu_temp));
        assertEquals(Color.GREEN, color(R.id.cpu_temp));
        temp("55");
        assertEquals("131\u00B0F", text(R.id.cpu_temp));
        assertEquals(Color.YELLOW, color(R.id.cpu_temp));
        temp("68");
        assertEquals(Color.YELLOW, color(R.id.cpu_temp));
        temp("69");
        assertEquals("156\u00B0F", text(R.id.cpu_temp));
        assertEquals(Color.RED, color(R.id.cpu_temp));
        battery(50, 415);
        // The battery's 41.5°C is first cut to 41, and 41 × 1.8 + 32 = 105.8 shows as 105°F, not
        // 106.
        assertEquals("105\u00B0F", text(R.id.bat_temp));
        assertEquals(Color.YELLOW, color(R.id.bat_temp));
    }

    @Test
    public void nexus6ReadsItsOwnThermalZone() throws Exception {
        launch(false, "1");
        // This device-name pref switches the reading to another sensor, which shows 41°C where
        // thermal_zone0 gave 38.
        Preferences.putPrefString("prefDeviceName", "Nexus6");
        tick();
        assertEquals("41\u00B0C", text(R.id.cpu_temp));
    }

    @Test
    public void aDualCorePhoneWithoutWakeGesturesOrSensorsShowsItsFallbacks() throws Exception {
        // Without cpu2's online node the screen hides the cpu2 and cpu3 readings.
        new File(CPU + "cpu2/online").delete();
        new File("/sys/android_touch/sweep2wake").delete();
        new File("/sys/android_touch/doubletap2wake").delete();
        new File("/sys/class/thermal/thermal_zone0/temp").delete();
        new File("/sys/class/hwmon/hwmon0/device/temp1_input").delete();
        new File("/sys/class/kgsl/kgsl-3d0/gpuclk").delete();
        // A scheduler line with no bracketed entry reads as NA.
        setNode("/sys/block/mmcblk0/queue/scheduler", "cfq");
        // Both ex_max_freq and the cap node exist; ex_max_freq wins until it is deleted, after
        // which the swipe shows the cap's 1497600.
        setNode(CPU + "cpu0/cpufreq/ex_max_freq", "1958400");
        String cap = "/sys/module/cpu_tegra/parameters/cpu_user_cap";
        new File(cap).getParentFile().mkdirs();
        setNode(cap, "1497600");
        launch(false, "1");
        // With no wake nodes there is no Wake entry in the navigation list.
        assertFalse(Preferences.entries.contains("Wake"));
        assertEquals(View.GONE, activity.findViewById(R.id.cpu2_freq).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cpu3_freq).getVisibility());
        assertEquals("NA", text(R.id.cpu_temp));
        // With gpuclk gone the GPU line is empty, not NA.
        assertEquals("", text(R.id.gpu_freq));
        assertEquals("Sweep2wake: not available", text(R.id.sweep2wake));
        assertEquals("Doubletap2wake: not available", text(R.id.doubletap2wake));
        assertEquals("I/O scheduler:  NA", text(R.id.iosched));
        assertEquals("Max CPU frequency: 1958 MHz", text(R.id.cpu_max));
        new File(CPU + "cpu0/cpufreq/ex_max_freq").delete();
        swipe();
        assertEquals("Max CPU frequency: 1497 MHz", text(R.id.cpu_max));
        // Without a Wake entry the wake card stays on the Dashboard.
        activity.findViewById(R.id.wake_card).performClick();
        assertTrue(page() instanceof DashboardFragment);
    }
}
