/*
 * Robolectric tests that start the boot broadcast, the temperature notification service and the
 * licence-reset service, then read back what each one wrote. Setup goes through Preferences and
 * setNode. Results come back through node, the notification shadow or the policy preferences file.
 * Because the services finish asynchronously, settle polls a condition until it holds before
 * anything is asserted.
 */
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

    /**
     * Marks a setting as saved for boot. For "prefCPUMax" it sets "prefCPUMaxBoot" to true and
     * "prefCPUMax" to the value, the same pair the "...Boot" keys of the settings lists use.
     */
    private static void saveForBoot(String key, String value) {
        Preferences.putPrefBoolean(key + "Boot", true);
        Preferences.putPrefString(key, value);
    }

    /** BOOT_COMPLETED as the system sends it; runs the service it starts until it stops itself. */
    private void boot() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to BootReceiver, and only after that has a
        // service been started for the next line to check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent keeps any extras the receiver set, and startCommand
        // runs onStartCommand after create as the system would.
        final ServiceController<BootService> service =
                Robolectric.buildService(BootService.class, started).create().startCommand(0, 1);
        // The service ends on its own, so the test waits until it has stopped itself instead of
        // asserting straight away.
        settle(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void bootWritesEverySettingSavedForBootAndStops() throws Exception {
        Preferences.putPrefString("prefDeviceName", "Nexus5");
        saveForBoot("prefCPUGov", "ondemand");
        saveForBoot("prefCPUMax", "1728000");
        saveForBoot("prefCPUMin", "422400");
        saveForBoot("prefOptFreq", "960000");
        // This one is not saved through saveForBoot, so there is no "prefGBoostBoot" flag, and
        // nothing below checks the value.
        Preferences.putPrefString("prefGBoost", "0");
        saveForBoot("prefDT2W", "1");
        saveForBoot("prefCCProfile", "Gone");                 // a gamma profile whose file was deleted
        Preferences.putPrefString("prefReadahead", "2048");   // changed, but not saved for boot
        Preferences.putPrefBoolean("prefPowersaver", true);
        Preferences.putPrefBoolean("prefPerformance", true);
        Preferences.putPrefBoolean("prefCPUNotify", true);
        Preferences.putPrefString("prefTempUnit", "2");

        // Boot must take at least five seconds from the broadcast to the service stopping, which
        // the elapsed time checks.
        long start = System.currentTimeMillis();
        boot();
        assertTrue(System.currentTimeMillis() - start >= 5000);
        // CPUs 0 to 3 each get the same governor and both limits.
        for (int cpu = 0; cpu < 4; cpu++) {
            assertEquals("ondemand", node(CPU + "cpu" + cpu + "/cpufreq/scaling_governor"));
            assertEquals("1728000", node(CPU + "cpu" + cpu + "/cpufreq/scaling_max_freq"));
            assertEquals("422400", node(CPU + "cpu" + cpu + "/cpufreq/scaling_min_freq"));
        }
        assertEquals("960000", node(CPU + "cpufreq/ondemand/optimal_freq"));
        assertEquals("1", node("/sys/android_touch/doubletap2wake"));
        // read_ahead_kb keeps 128 because prefReadahead was changed without its Boot flag.
        assertEquals("128", node("/sys/block/mmcblk0/queue/read_ahead_kb"));
        // Boot clears both mode flags, so a mode left on before a reboot is off afterwards.
        assertFalse(Preferences.getPrefBoolean("prefPowersaver") || Preferences.getPrefBoolean("prefPerformance"));
        // boot() already took the BootService intent, so the next started service is the one boot
        // launches. Its tempUnit extra carries prefTempUnit's "2".
        Intent temp = shadowOf(app).getNextStartedService();
        assertEquals(CPUTempService.class.getName(), temp.getComponent().getClassName());
        assertEquals("2", temp.getStringExtra("tempUnit"));
    }

    @Test
    public void temperatureNotificationShowsTheNodeInTheChosenUnit() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<CPUTempService> service = Robolectric.buildService(CPUTempService.class,
                new Intent(app, CPUTempService.class).putExtra("tempUnit", "2")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Notification 102 is the temperature one and appears as soon as the service starts.
        Notification shown = shadowOf(nm).getNotification(102);
        assertEquals(app.getString(R.string.temp_notification_title), shadowOf(shown).getContentTitle());
        assertEquals("100\u00B0F", shadowOf(shown).getContentText());   // 38 °C

        // 45000 millidegrees is 45 °C, and 45 × 9 / 5 + 32 = 113 °F.
        setNode("/sys/class/thermal/thermal_zone0/temp", "45000");     // millidegrees
        // The notification is refreshed within three seconds of the node changing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("113\u00B0F", shadowOf(shadowOf(nm).getNotification(102)).getContentText());

        // A second start command on the running service switches the unit. With "1" the same 45 °C
        // reads as "45°C".
        service.withIntent(new Intent(app, CPUTempService.class).putExtra("tempUnit", "1")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45\u00B0C", shadowOf(shadowOf(nm).getNotification(102)).getContentText());

        // Destroying the service cancels notification 102.
        service.destroy();
        assertNull(shadowOf(nm).getNotification(102));
    }

    @Test
    public void licenceResetClearsThePolicyWhichGrantsNothing() throws Exception {
        // The licence policy's own preferences file, separate from the default preferences that
        // Preferences uses.
        SharedPreferences policy = app.getSharedPreferences(
                "com.licensing.client.lib.policy.LicensePolicy", Context.MODE_PRIVATE);
        policy.edit().putString("lastResponse", "LICENSED").commit();
        Preferences.putPrefString("prefDeviceName", "Nexus5");

        // Starting PowerService empties that whole file, lastResponse included, and logs under the
        // app's tag. Both happen asynchronously, hence the two settle calls.
        Robolectric.buildService(PowerService.class, new Intent(app, PowerService.class)).create().startCommand(0, 1);
        settle(() -> policy.getAll().isEmpty());
        settle(() -> ShadowLog.getLogsForTag("ElementalX Kernel").stream()
                .anyMatch(l -> l.msg.equals("reset license...")));
        assertEquals("Nexus5", Preferences.getPrefString("prefDeviceName"));   // the app's own settings stay
    }
}
