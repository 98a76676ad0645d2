package flar2.elementalxkernel;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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

/** Widgets and mode receivers (J46) and the mode notifications' taps (J47). */
public class AppWidgetsTest extends DeviceTest {

    private static final String POWERSAVE = "flar2.elementalxkernel.powersaver.";
    private static final String PERFORMANCE = "flar2.elementalxkernel.performance.";
    private static final String CPU0_MAX = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";

    private final Application app = RuntimeEnvironment.getApplication();

    private static void phoneDetected() {
        Preferences.putPrefString("prefDeviceName", "Nexus5");
        Preferences.putPrefString("prefCPUMaxPrefPS", "960000");
        Preferences.putPrefString("prefCPUGovPF", "performance");
    }

    private void broadcast(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        settle(200);
    }

    private ImageView widgetImage(ShadowAppWidgetManager widgets, int id, int imageId) {
        return (ImageView) widgets.getViewFor(id).findViewById(imageId);
    }

    private static int shownIcon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void powersaveWidgetShowsItsStateAndItsTapTogglesTheMode() throws Exception {
        phoneDetected();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(PowersaveWidgetProvider.class, R.layout.powersave_widget);
        ImageView image = widgetImage(widgets, id, R.id.powersave_widget_image);
        assertEquals(R.drawable.ic_powersave_big, shownIcon(image));

        image.performClick();
        settle(200);
        assertTrue(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("960000", node(CPU0_MAX));
        image = widgetImage(widgets, id, R.id.powersave_widget_image);
        assertEquals(R.drawable.ic_powersave_big_green, shownIcon(image));

        image.performClick();
        settle(200);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("2265600", node(CPU0_MAX));
        assertEquals(R.drawable.ic_powersave_big, shownIcon(widgetImage(widgets, id, R.id.powersave_widget_image)));
    }

    @Test
    public void performanceWidgetShowsItsStateAndItsTapTogglesTheMode() throws Exception {
        phoneDetected();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(PerformanceWidgetProvider.class, R.layout.performance_widget);
        ImageView image = widgetImage(widgets, id, R.id.performance_widget_image);
        assertEquals(R.drawable.ic_performance_big, shownIcon(image));

        image.performClick();
        settle(200);
        assertTrue(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("performance", node("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        image = widgetImage(widgets, id, R.id.performance_widget_image);
        assertEquals(R.drawable.ic_performance_big_red, shownIcon(image));

        image.performClick();
        settle(200);
        assertFalse(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("interactive", node("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        assertEquals(R.drawable.ic_performance_big, shownIcon(widgetImage(widgets, id, R.id.performance_widget_image)));
    }

    @Test
    public void batteryLowTurnsPowersaveOnOnlyWithAutoPowersave() throws Exception {
        phoneDetected();
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("2265600", node(CPU0_MAX));

        Preferences.putPrefBoolean("prefAutoPowersave", true);
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertTrue(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("960000", node(CPU0_MAX));
    }

    @Test
    public void withNoPhoneDetectedEachReceiverOpensTheAppInsteadOfWriting() throws Exception {
        String[] actions = {POWERSAVE + "ENABLE_POWERSAVE", POWERSAVE + "DISABLE_POWERSAVE",
                PERFORMANCE + "ENABLE_PERFORMANCE", PERFORMANCE + "DISABLE_PERFORMANCE"};
        for (String action : actions) {
            broadcast(action);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(action, StartActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(action, (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        assertFalse(Preferences.hasPref("prefPowersaver") || Preferences.hasPref("prefPerformance"));
        assertTrue(commands().isEmpty());
    }

    @Test
    public void tappingAModeNotificationTurnsThatModeOff() throws Exception {
        phoneDetected();
        Preferences.putPrefBoolean("prefPowersaverNotify", true);
        Preferences.putPrefBoolean("prefPerformanceNotify", true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        broadcast(POWERSAVE + "ENABLE_POWERSAVE");
        shadowOf(nm).getNotification(100).contentIntent.send();
        settle(200);
        assertFalse(Preferences.getPrefBoolean("prefPowersaver"));
        assertEquals("2265600", node(CPU0_MAX));
        assertNull(shadowOf(nm).getNotification(100));

        broadcast(PERFORMANCE + "ENABLE_PERFORMANCE");
        shadowOf(nm).getNotification(101).contentIntent.send();
        settle(200);
        assertFalse(Preferences.getPrefBoolean("prefPerformance"));
        assertEquals("interactive", node("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        assertNull(shadowOf(nm).getNotification(101));
    }
}
