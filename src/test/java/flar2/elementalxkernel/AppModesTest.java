/*
 * Robolectric tests of the powersave and performance modes. Each test switches a mode through the
 * menu, a home-screen widget, a broadcast or a notification tap. It then reads the CPU, GPU and
 * other nodes, the mode preferences and notifications 100 and 101. Turning a mode on saves the
 * nodes' current values and writes the mode's limits, and turning it off writes the saved values
 * back. Turning one mode on first turns the other off. Every switch is followed by settle(200)
 * before anything is read.
 */
package flar2.elementalxkernel;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import flar2.elementalxkernel.performance.PerformanceWidgetProvider;
import flar2.elementalxkernel.powersave.PowersaveWidgetProvider;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Powersave (J44) and performance (J45) modes, their widgets and receivers (J46) and notifications (J47). */
public class AppModesTest extends DeviceTest {

    private static final String CPU0 = "/sys/devices/system/cpu/cpu0/cpufreq/";
    private static final String GPU_MAX = "/sys/class/kgsl/kgsl-3d0/max_gpuclk";
    /**
     * Prefixes of the mode receivers' broadcast actions, e.g. PS + "ENABLE_POWERSAVE".
     */
    private static final String PS = "flar2.elementalxkernel.powersaver.";
    private static final String PF = "flar2.elementalxkernel.performance.";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone detected and the limits chosen on the Modes screen. */
    private static void detectedWithLimits() {
        Preferences.putPrefString("prefDeviceName", "Nexus5");
        Preferences.putPrefString("prefCPUMaxPrefPS", "960000");
        Preferences.putPrefString("prefCPUGovPF", "performance");
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Sends the broadcast and gives the receivers 200 ms to finish writing.
     */
    private void broadcast(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        settle(200);
    }

    /**
     * Clicks an options item, which must exist on MainActivity, then waits the same 200 ms.
     */
    private static void menu(MainActivity main, int item) throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(item));
        settle(200);
    }

    @Test
    public void powersaveFromTheMenuLowersTheLimitsAndOffPutsThemBack() throws Exception {
        MainActivity main = launchApp();
        detectedWithLimits();
        Preferences.putPrefString("prefGPUMaxPrefPS", "200000000");
        Preferences.putPrefBoolean("prefDimmerPS", true);
        Preferences.putPrefBoolean("prefWakePS", true);
        Preferences.putPrefBoolean("prefVibOptPS", true);
        Preferences.putPrefBoolean("prefPowersaverNotify", true);
        // doubletap2wake starts at 1, so turning powersave off has a value to restore.
        setNode("/sys/android_touch/doubletap2wake", "1");

        // Powersave applies each chosen limit: CPU max, GPU max, dimmer on, wake gesture off and
        // vibration amp 0.
        menu(main, R.id.action_powersave);
        assertTrue(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("960000", node("/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq"));
        assertEquals("200000000", node(GPU_MAX));
        assertEquals("1", node("/sys/module/lm3630_bl/parameters/backlight_dimmer"));
        assertEquals("0", node("/sys/android_touch/doubletap2wake"));
        assertEquals("0", node("/sys/class/timed_output/vibrator/amp"));
        assertEquals(main.getString(R.string.powersave_enabled), shadowOf(notification(100)).getContentTitle());

        // Off writes back what the nodes held before. The dimmer returns as "N" and the amp as 70,
        // not as 0.
        menu(main, R.id.action_powersave);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("2265600", node("/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq"));
        assertEquals("450000000", node(GPU_MAX));
        assertEquals("N", node("/sys/module/lm3630_bl/parameters/backlight_dimmer"));
        assertEquals("1", node("/sys/android_touch/doubletap2wake"));
        assertEquals("70", node("/sys/class/timed_output/vibrator/amp"));
        assertNull(notification(100));
    }

    @Test
    public void performanceFromTheMenuRaisesTheLimitsAndOffPutsThemBack() throws Exception {
        MainActivity main = launchApp();
        detectedWithLimits();
        Preferences.putPrefBoolean("prefPerformanceNotify", true);
        // The CPU max and GPU clock are lowered before performance, so turning it off must restore
        // these values rather than the phone's maxima.
        setNode(CPU0 + "scaling_max_freq", "1497600");
        setNode(GPU_MAX, "320000000");

        menu(main, R.id.action_performance);
        assertTrue(Preferences.getPrefBoolean("prefPerformance"));
        // With no performance limits chosen yet, the phone's own maxima.
        assertEquals("2265600", node("/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq"));
        assertEquals("450000000", node(GPU_MAX));
        // Performance also lowers min_pwrlevel from 3 to 2, and off puts 3 back.
        assertEquals("2", node("/sys/class/kgsl/kgsl-3d0/min_pwrlevel"));
        assertEquals("performance", node("/sys/devices/system/cpu/cpu3/cpufreq/scaling_governor"));
        assertEquals(main.getString(R.string.performance_enabled), shadowOf(notification(101)).getContentTitle());

        menu(main, R.id.action_performance);
        assertFalse(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("1497600", node(CPU0 + "scaling_max_freq"));
        assertEquals("320000000", node(GPU_MAX));
        assertEquals("3", node("/sys/class/kgsl/kgsl-3d0/min_pwrlevel"));
        // Off also puts the interactive governor back; cpu2 is the one checked here.
        assertEquals("interactive", node("/sys/devices/system/cpu/cpu2/cpufreq/scaling_governor"));
        assertNull(notification(101));
    }

    @Test
    public void eachModeTurnsTheOtherOffFirstSoOnlyThePhonesOwnValuesAreSaved() throws Exception {
        MainActivity main = launchApp();
        detectedWithLimits();
        setNode(CPU0 + "scaling_max_freq", "1497600");
        // msm_sleeper is enabled, so powersave also limits how many CPUs stay online.
        setNode("/sys/devices/platform/msm_sleeper/enabled", "1");

        // Performance goes on, then powersave. Powersave turns performance off first, so it saves
        // 1497600, the value performance restored, not performance's 2265600.
        menu(main, R.id.action_performance);
        menu(main, R.id.action_powersave);
        assertFalse(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("1497600", Preferences.getPrefString("prefCPUMaxPS"));
        assertEquals("960000", node(CPU0 + "scaling_max_freq"));
        assertEquals("interactive", node(CPU0 + "scaling_governor"));
        // Powersave limits online CPUs to 2. Turning performance on next turns powersave off,
        // which puts 4 back.
        assertEquals("2", node("/sys/devices/platform/msm_sleeper/max_online"));

        menu(main, R.id.action_performance);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("4", node("/sys/devices/platform/msm_sleeper/max_online"));
        // Likewise, performance saves 1497600 as its restore value, and turning it off writes that
        // value back.
        assertEquals("1497600", Preferences.getPrefString("prefCPUMaxPF"));
        menu(main, R.id.action_performance);
        assertEquals("1497600", node(CPU0 + "scaling_max_freq"));

        // A kernel with a single CPU cap node: only that node is written.
        setNode(CPU0 + "ex_max_freq", "2265600");
        menu(main, R.id.action_powersave);
        assertEquals("960000", node(CPU0 + "ex_max_freq"));
        assertEquals("1497600", node(CPU0 + "scaling_max_freq"));
        menu(main, R.id.action_powersave);
        assertEquals("2265600", node(CPU0 + "ex_max_freq"));
    }

    /** Places the widget, then taps it twice: on, then off. */
    private void tapWidgetTwice(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout,
                                int image, int offIcon, int onIcon, String mode) throws Exception {
        // On the first pass the icon is the plain off icon, and the tap sets the mode true. On the
        // second pass it is the green or red on icon, and the tap sets it false. The last check
        // sees the off icon again.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(provider, layout);
        for (boolean on : new boolean[]{true, false}) {
            ImageView view = (ImageView) widgets.getViewFor(id).findViewById(image);
            assertEquals(on ? offIcon : onIcon, shadowOf(view.getDrawable()).getCreatedFromResId());
            view.performClick();
            settle(200);
            assertEquals(on, Preferences.getPrefBoolean(mode));
        }
        ImageView view = (ImageView) widgets.getViewFor(id).findViewById(image);
        assertEquals(offIcon, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachWidgetShowsItsModeAndItsTapTogglesIt() throws Exception {
        detectedWithLimits();
        tapWidgetTwice(PowersaveWidgetProvider.class, R.layout.powersave_widget, R.id.powersave_widget_image,
                R.drawable.ic_powersave_big, R.drawable.ic_powersave_big_green, "prefPowersaver");
        // Two taps leave the phone as it was: the CPU max is back at 2265600 and the governor is
        // back to interactive.
        assertEquals("2265600", node(CPU0 + "scaling_max_freq"));
        tapWidgetTwice(PerformanceWidgetProvider.class, R.layout.performance_widget, R.id.performance_widget_image,
                R.drawable.ic_performance_big, R.drawable.ic_performance_big_red, "prefPerformance");
        assertEquals("interactive", node(CPU0 + "scaling_governor"));
    }

    @Test
    public void batteryLowTurnsPowersaveOnOnlyWithAutoPowersave() throws Exception {
        detectedWithLimits();
        // Battery low without prefAutoPowersave changes nothing.
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("2265600", node(CPU0 + "scaling_max_freq"));

        // With it set, the same broadcast turns powersave on and caps the CPU at 960000.
        Preferences.putPrefBoolean("prefAutoPowersave", true);
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertTrue(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("960000", node(CPU0 + "scaling_max_freq"));
    }

    @Test
    public void withNoPhoneDetectedEachReceiverOpensTheAppInsteadOfWriting() throws Exception {
        // detectedWithLimits is not called here, so no device name is saved.
        for (String action : new String[]{PS + "ENABLE_POWERSAVE", PS + "DISABLE_POWERSAVE",
                PF + "ENABLE_PERFORMANCE", PF + "DISABLE_PERFORMANCE"}) {
            broadcast(action);
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Each of the four actions starts StartActivity. FLAG_ACTIVITY_NEW_TASK is needed
            // because a receiver's context is not an activity.
            assertEquals(action, StartActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(action, (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Nothing is written: neither mode preference exists, and commands() is empty.
        assertFalse(Preferences.hasPref("prefPowersaver") || Preferences.hasPref("prefPerformance"));
        assertTrue(commands().isEmpty());
    }

    @Test
    public void tappingAModeNotificationTurnsThatModeOff() throws Exception {
        detectedWithLimits();
        Preferences.putPrefBoolean("prefPowersaverNotify", true);
        Preferences.putPrefBoolean("prefPerformanceNotify", true);

        broadcast(PS + "ENABLE_POWERSAVE");
        // The notification's content intent turns its own mode off, restoring the CPU max and
        // clearing notification 100.
        notification(100).contentIntent.send();
        settle(200);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("2265600", node(CPU0 + "scaling_max_freq"));
        assertNull(notification(100));

        broadcast(PF + "ENABLE_PERFORMANCE");
        // Performance works the same way: the governor returns to interactive and notification 101
        // goes away.
        notification(101).contentIntent.send();
        settle(200);
        assertFalse(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("interactive", node(CPU0 + "scaling_governor"));
        assertNull(notification(101));
    }
}
