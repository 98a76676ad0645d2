package flar2.elementalxkernel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Powersave (J44) and performance (J45) modes from the action bar, with their notifications (J47). */
public class AppModesTest extends DeviceTest {

    private static final String CPU0 = "/sys/devices/system/cpu/cpu0/cpufreq/";
    private static final String GPU_MAX = "/sys/class/kgsl/kgsl-3d0/max_gpuclk";

    private MainActivity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void powersaveFromTheMenuLowersTheLimitsAndOffPutsThemBack() throws Exception {
        MainActivity main = launch();
        // The limits chosen on the Modes screen, and the options of its toggles.
        Preferences.putPrefString("prefCPUMaxPrefPS", "1190400");
        Preferences.putPrefString("prefGPUMaxPrefPS", "200000000");
        Preferences.putPrefBoolean("prefDimmerPS", true);
        Preferences.putPrefBoolean("prefWakePS", true);
        Preferences.putPrefBoolean("prefVibOptPS", true);
        Preferences.putPrefBoolean("prefPowersaverNotify", true);
        setNode("/sys/android_touch/doubletap2wake", "1");

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_powersave));
        settle(300);
        assertTrue(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("2265600", Preferences.getPrefString("prefCPUMaxPS"));
        for (int cpu = 0; cpu < 4; cpu++)
            assertEquals("1190400", node("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/scaling_max_freq"));
        assertEquals("200000000", node(GPU_MAX));
        assertEquals("1", node("/sys/module/lm3630_bl/parameters/backlight_dimmer"));
        assertEquals("0", node("/sys/android_touch/doubletap2wake"));
        assertEquals("0", node("/sys/class/timed_output/vibrator/amp"));
        Notification n = notification(100);
        assertNotNull(n);
        assertEquals(main.getString(R.string.powersave_enabled), shadowOf(n).getContentTitle());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_powersave));
        settle(300);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        for (int cpu = 0; cpu < 4; cpu++)
            assertEquals("2265600", node("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/scaling_max_freq"));
        assertEquals("450000000", node(GPU_MAX));
        assertEquals("N", node("/sys/module/lm3630_bl/parameters/backlight_dimmer"));
        assertEquals("1", node("/sys/android_touch/doubletap2wake"));
        assertEquals("70", node("/sys/class/timed_output/vibrator/amp"));
        assertNull(notification(100));
    }

    @Test
    public void performanceFromTheMenuRaisesTheLimitsAndOffPutsThemBack() throws Exception {
        MainActivity main = launch();
        Preferences.putPrefString("prefCPUGovPF", "performance");
        Preferences.putPrefBoolean("prefPerformanceNotify", true);
        setNode(CPU0 + "scaling_max_freq", "1497600");
        setNode(GPU_MAX, "320000000");

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_performance));
        settle(300);
        assertTrue(Preferences.getPrefBoolean("prefPerformance"));
        // With no limits chosen yet, the phone's own maxima.
        assertEquals("2265600", node(CPU0 + "scaling_max_freq"));
        assertEquals("2265600", node("/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq"));
        assertEquals("450000000", node(GPU_MAX));
        assertEquals("2", node("/sys/class/kgsl/kgsl-3d0/min_pwrlevel"));
        assertEquals("performance", node(CPU0 + "scaling_governor"));
        assertEquals("performance", node("/sys/devices/system/cpu/cpu3/cpufreq/scaling_governor"));
        assertEquals(main.getString(R.string.performance_enabled), shadowOf(notification(101)).getContentTitle());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_performance));
        settle(300);
        assertFalse(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("1497600", node(CPU0 + "scaling_max_freq"));
        assertEquals("320000000", node(GPU_MAX));
        assertEquals("3", node("/sys/class/kgsl/kgsl-3d0/min_pwrlevel"));
        assertEquals("interactive", node("/sys/devices/system/cpu/cpu2/cpufreq/scaling_governor"));
        assertNull(notification(101));
    }

    @Test
    public void eachModeTurnsTheOtherOffFirstSoOnlyThePhonesOwnValuesAreSaved() throws Exception {
        MainActivity main = launch();
        Preferences.putPrefString("prefCPUMaxPrefPS", "960000");
        Preferences.putPrefString("prefCPUGovPF", "performance");
        setNode(CPU0 + "scaling_max_freq", "1497600");
        setNode("/sys/devices/platform/msm_sleeper/enabled", "1");

        shadowOf(main).clickMenuItem(R.id.action_performance);
        shadowOf(main).clickMenuItem(R.id.action_powersave);
        settle(300);
        assertFalse(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("1497600", Preferences.getPrefString("prefCPUMaxPS"));
        assertEquals("960000", node(CPU0 + "scaling_max_freq"));
        assertEquals("interactive", node(CPU0 + "scaling_governor"));
        assertEquals("2", node("/sys/devices/platform/msm_sleeper/max_online"));

        shadowOf(main).clickMenuItem(R.id.action_performance);
        settle(300);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("4", node("/sys/devices/platform/msm_sleeper/max_online"));
        assertEquals("1497600", Preferences.getPrefString("prefCPUMaxPF"));
        assertEquals("2265600", node(CPU0 + "scaling_max_freq"));
        shadowOf(main).clickMenuItem(R.id.action_performance);
        settle(300);
        assertEquals("1497600", node(CPU0 + "scaling_max_freq"));

        // A kernel with a single CPU cap node: only that node is written.
        setNode(CPU0 + "ex_max_freq", "2265600");
        shadowOf(main).clickMenuItem(R.id.action_powersave);
        settle(300);
        assertEquals("960000", node(CPU0 + "ex_max_freq"));
        assertEquals("1497600", node(CPU0 + "scaling_max_freq"));
        shadowOf(main).clickMenuItem(R.id.action_powersave);
        settle(300);
        assertEquals("2265600", node(CPU0 + "ex_max_freq"));
    }

    @Test
    public void theSenseVersionHasNoPowersaveAction() throws Exception {
        MainActivity main = launch();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_powersave).isVisible());
        Preferences.putPrefString("prefSubVersion", "Sense");
        main.invalidateOptionsMenu();
        settle(100);
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_powersave).isVisible());
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_performance).isVisible());
    }
}
