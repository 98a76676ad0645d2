package flar2.elementalxkernel;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import flar2.elementalxkernel.CPUTempMonitor.CPUTempService;
import flar2.elementalxkernel.boot.BootService;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot (J50), the temperature notification (J51) and the licence reset (J52). */
public class AppBootTest extends DeviceTest {

    private static final String CPU = "/sys/devices/system/cpu/";
    private final Application app = RuntimeEnvironment.getApplication();

    private static void saveForBoot(String key, String value) {
        Preferences.putPrefBoolean(key + "Boot", true);
        Preferences.putPrefString(key, value);
    }

    /** BOOT_COMPLETED as the system sends it; runs the service it starts until it stops itself. */
    private void boot() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());
        final ServiceController<BootService> service =
                Robolectric.buildService(BootService.class, started).create().startCommand(0, 1);
        settle(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void bootWritesEverySettingSavedForBootAndStops() throws Exception {
        Preferences.putPrefString("prefDeviceName", "Nexus5");
        saveForBoot("prefCPUGov", "ondemand");
        saveForBoot("prefCPUMax", "1728000");
        saveForBoot("prefCPUMin", "422400");
        saveForBoot("prefSched", "deadline");
        saveForBoot("prefSwappiness", "30");
        saveForBoot("prefOptFreq", "960000");
        Preferences.putPrefString("prefGBoost", "0");
        saveForBoot("prefFC", "1");
        saveForBoot("prefDT2W", "1");
        Preferences.putPrefString("prefReadahead", "2048");   // changed, but not saved for boot
        Preferences.putPrefBoolean("prefPowersaver", true);
        Preferences.putPrefBoolean("prefPerformance", true);
        Preferences.putPrefBoolean("prefCPUNotify", true);
        Preferences.putPrefString("prefTempUnit", "2");

        long start = System.currentTimeMillis();
        boot();
        assertTrue(System.currentTimeMillis() - start >= 5000);
        for (int cpu = 0; cpu < 4; cpu++) {
            assertEquals("ondemand", node(CPU + "cpu" + cpu + "/cpufreq/scaling_governor"));
            assertEquals("1728000", node(CPU + "cpu" + cpu + "/cpufreq/scaling_max_freq"));
            assertEquals("422400", node(CPU + "cpu" + cpu + "/cpufreq/scaling_min_freq"));
        }
        assertTrue(node("/sys/block/mmcblk0/queue/scheduler").contains("[deadline]"));
        assertEquals("30", node("/proc/sys/vm/swappiness"));
        assertEquals("960000", node(CPU + "cpufreq/ondemand/optimal_freq"));
        assertEquals("1", node("/sys/kernel/fast_charge/force_fast_charge"));
        assertEquals("1", node("/sys/android_touch/doubletap2wake"));
        assertEquals("128", node("/sys/block/mmcblk0/queue/read_ahead_kb"));
        assertFalse(Preferences.getPrefBoolean("prefPowersaver") || Preferences.getPrefBoolean("prefPerformance"));
        Intent temp = shadowOf(app).getNextStartedService();
        assertEquals(CPUTempService.class.getName(), temp.getComponent().getClassName());
        assertEquals("2", temp.getStringExtra("tempUnit"));
    }

    @Test
    public void bootAppliesTheHotplugModeSelinuxAndModulesSavedForBoot() throws Exception {
        Preferences.putPrefString("prefDeviceName", "Nexus5");
        setNode("/sys/devices/platform/msm_sleeper/enabled", "1");
        setNode(CPU + "cpu3/online", "0");
        saveForBoot("prefHotplug", "disabled");
        Preferences.putPrefBoolean("prefPermissiveBoot", true);
        Preferences.putPrefBoolean("prefPermissive", true);
        saveForBoot("prefExFAT", "1");
        boot();
        assertEquals("0", node("/sys/devices/platform/msm_sleeper/enabled"));
        assertEquals("", node(System.getenv("DEVICE_STATE") + "/services/mpdecision"));
        assertEquals("1", node(CPU + "cpu3/online"));
        assertEquals("disabled", Preferences.getPrefString("prefHotplug"));
        assertEquals("Permissive", node(System.getenv("DEVICE_STATE") + "/selinux"));
        assertTrue(node(System.getenv("DEVICE_STATE") + "/modules").contains("exfat"));
        assertTrue(commands().contains("stop mpdecision"));
    }

    @Test
    public void temperatureNotificationShowsTheNodeInTheChosenUnit() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<CPUTempService> service = Robolectric.buildService(CPUTempService.class,
                new Intent(app, CPUTempService.class).putExtra("tempUnit", "2")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(nm).getNotification(102);
        assertEquals(app.getString(R.string.temp_notification_title), shadowOf(shown).getContentTitle());
        assertEquals("100\u00B0F", shadowOf(shown).getContentText());   // 38 °C

        setNode("/sys/class/thermal/thermal_zone0/temp", "45000");     // millidegrees
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("113\u00B0F", shadowOf(shadowOf(nm).getNotification(102)).getContentText());

        service.withIntent(new Intent(app, CPUTempService.class).putExtra("tempUnit", "1")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45\u00B0C", shadowOf(shadowOf(nm).getNotification(102)).getContentText());

        service.destroy();
        assertNull(shadowOf(nm).getNotification(102));
    }

    @Test
    public void licenceResetClearsThePolicyWhichGrantsNothing() throws Exception {
        SharedPreferences policy = app.getSharedPreferences(
                "com.licensing.client.lib.policy.LicensePolicy", Context.MODE_PRIVATE);
        policy.edit().putString("lastResponse", "LICENSED").commit();
        Preferences.putPrefString("prefDeviceName", "Nexus5");

        Robolectric.buildService(PowerService.class, new Intent(app, PowerService.class)).create().startCommand(0, 1);
        settle(() -> policy.getAll().isEmpty());
        settle(() -> ShadowLog.getLogsForTag("ElementalX Kernel").stream()
                .anyMatch(l -> l.msg.equals("reset license...")));
        assertEquals("Nexus5", Preferences.getPrefString("prefDeviceName"));
        assertTrue(Files.exists(Paths.get("/sys/devices/system/cpu/cpu0/online")));
    }
}
