/*
 * Tests of the Settings, About and Modes screens, each driven the way a user would reach it, on
 * the fresh device tree that DeviceTest resets before every test. openSettings goes from
 * StartActivity to MainActivity and then into the Settings drawer entry, which builds
 * UserSettingsActivity. The click helpers find a preference's row in the list adapter and tap it,
 * then let the main looper run. For the Modes screen, helpers find rows by OptionItem id, and
 * choose picks an entry from the latest alert dialog. Assertions read stored preferences, the
 * services the app starts or stops, and sysfs nodes.
 */
package flar2.elementalxkernel;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import flar2.elementalxkernel.CPUTempMonitor.CPUTempService;
import flar2.elementalxkernel.fragments.ModesActivity;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and About (J48) and the Modes screen (J43). */
public class AppSettingsTest extends DeviceTest {

    /**
     * Robolectric's application. Its shadow records the services started and stopped, which
     * startedUnit consumes and openSettings clears.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper by 300 ms of simulated time, so that delayed posts such as the
     * drawer's delayed page switch run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private UserSettingsActivity openSettings() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Preferences.entries is filled while MainActivity is set up, so the index of "Settings"
        // is the drawer position of that entry.
        main.selectDrawerItem(Preferences.entries.indexOf("Settings"));
        idle();
        // Drops the services started during launch, so the first startedUnit call sees only a
        // service that a setting started.
        shadowOf(app).clearStartedServices();
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return settings;
    }

    /**
     * Scans the adapter for this exact Preference object. The loop has no bound, so the preference
     * must be shown in the list.
     */
    private static void click(PreferenceActivity screen, Preference pref) {
        ListView list = screen.getListView();
        int i = 0;
        while (list.getAdapter().getItem(i) != pref) i++;
        // Taps with a freshly inflated row view, using the position as both position and id.
        // PreferenceActivity's list handler then dispatches the preference's own click.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    @SuppressWarnings("deprecation")
    private static void click(PreferenceActivity screen, String key) {
        click(screen, screen.findPreference(key));
    }

    /**
     * Pops one started-service intent per call, so the calls must follow the order of the starts.
     * It checks that the intent targets CPUTempService and returns its "tempUnit" extra.
     */
    private String startedUnit() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CPUTempService.class.getName(), service.getComponent().getClassName());
        return service.getStringExtra("tempUnit");
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsAreStoredUnderTheKeysTheAppReadsAndTheTemperatureOnesActAtOnce() throws Exception {
        UserSettingsActivity settings = openSettings();

        // Turning the notification on stores true and starts the monitor at once, with unit "1"
        // because no unit has been chosen yet.
        click(settings, "prefCPUNotify");
        assertTrue(Preferences.getPrefBoolean("prefCPUNotify"));
        assertEquals("1", startedUnit());

        // Picking list position 1 in the unit dialog stores "2" and starts the monitor again with
        // the new unit.
        click(settings, "prefTempUnit");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("2", Preferences.getPrefString("prefTempUnit"));
        assertEquals("2", startedUnit());

        // A second click turns the setting off and stops the same service.
        click(settings, "prefCPUNotify");
        assertFalse(Preferences.getPrefBoolean("prefCPUNotify"));
        assertEquals(CPUTempService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Each of these checkboxes starts unchecked on a fresh device, so one click must store
        // true under its key.
        for (String key : new String[]{"prefColorDashboard", "prefWiFi", "prefAutoPowersave",
                "prefPowersaverNotify", "prefPerformanceNotify"}) {
            click(settings, key);
            assertTrue(key, Preferences.getPrefBoolean(key));
        }
        click(settings, "prefInstaller");
        // Position 1 of the installer list stores "aroma".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("aroma", Preferences.getPrefString("prefInstaller"));

        // The last entry opens the Modes screen.
        click(settings, settings.getPreferenceScreen().getPreference(settings.getPreferenceScreen().getPreferenceCount() - 1));
        assertEquals(ModesActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheOpenSourceLicences() throws Exception {
        // Built directly rather than through the drawer, since only its own preference list is
        // under test.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idle();
        click(about, "prefOpenSource");
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        // The shown dialog is identified by its title and by a view from the licences layout.
        assertEquals(about.getString(R.string.open_source_licenses), shadowOf(licences).getTitle());
        assertNotNull(licences.findViewById(R.id.opensource_tv2));
    }

    // ---- Modes screen (J43) ----

    private static ListView list(ModesActivity modes) {
        // The Modes screen's rows live in the ListView with id R.id.list.
        return (ListView) modes.findViewById(R.id.list);
    }

    private ModesActivity openModes() throws Exception {
        final ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // The rows are filled after background work, so settle polls the looper until the adapter
        // has any row, failing after 20 s.
        settle(() -> list(modes).getAdapter().getCount() > 0);
        return modes;
    }

    /**
     * Linear search by OptionItem id. It returns -1 when the row is absent, which the
     * row-visibility test relies on.
     */
    private static int at(ModesActivity modes, int id) {
        ListAdapter adapter = list(modes).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (((OptionItem) adapter.getItem(i)).getId() == id) return i;
        return -1;
    }

    private static String summary(ModesActivity modes, int id) {
        // The row must be present, since at's -1 would be passed to getItem.
        return ((OptionItem) list(modes).getAdapter().getItem(at(modes, id))).getSummary();
    }

    private static void clickRow(ModesActivity modes, int id) throws Exception {
        ListView list = list(modes);
        int i = at(modes, id);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Lets the looper and background work run for 150 ms of real time after the tap.
        settle(150);
    }

    private static void choose(ModesActivity modes, int id, int item) throws Exception {
        clickRow(modes, id);
        // Picks the list entry at this position in the dialog that the row opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle(150);
    }

    @Test
    public void modesScreenChoosesTheLimitsFromThePhonesFrequenciesAndGovernors() throws Exception {
        // The screen reads the device name and sub-version from preferences, so they are set
        // before it opens.
        Preferences.putPrefString("prefDeviceName", "Nexus5");
        Preferences.putPrefString("prefSubVersion", "AOSP");
        ModesActivity modes = openModes();
        // With no stored limits, opening fills the performance limits from the phone. Summaries
        // drop the low digits: 2265600 / 1000 gives "2265 MHz", and 450000000 / 1000000 gives "450
        // MHz".
        assertEquals("2265600", Preferences.getPrefString("prefCPUMaxPrefPF"));
        assertEquals("450000000", Preferences.getPrefString("prefGPUMaxPrefPF"));
        assertEquals("2265 MHz", summary(modes, -605));
        assertEquals("450 MHz", summary(modes, -606));
        assertEquals("Unavailable", summary(modes, -601));   // not chosen yet

        // Row -601 entry 7 stores 1190400, row -602 entry 2 stores 200000000, and row -605 entry
        // 11 stores 1728000. Row -607 entry 1 stores the "ondemand" governor, and the three toggle
        // rows set the three powersave booleans.
        choose(modes, -601, 7);
        choose(modes, -602, 2);
        choose(modes, -605, 11);
        choose(modes, -607, 1);
        clickRow(modes, -603);
        clickRow(modes, -604);
        clickRow(modes, -600);
        // The governor row's summary is refreshed asynchronously, so this waits for it before
        // checking everything.
        settle(() -> "ondemand".equals(summary(modes, -607)));
        assertEquals("1190400", Preferences.getPrefString("prefCPUMaxPrefPS"));
        assertEquals("200000000", Preferences.getPrefString("prefGPUMaxPrefPS"));
        assertEquals("1728000", Preferences.getPrefString("prefCPUMaxPrefPF"));
        assertEquals("ondemand", Preferences.getPrefString("prefCPUGovPF"));
        assertTrue(Preferences.getPrefBoolean("prefDimmerPS") && Preferences.getPrefBoolean("prefVibOptPS")
                && Preferences.getPrefBoolean("prefWakePS"));
        assertEquals("1190 MHz", summary(modes, -601));
        assertEquals("200 MHz", summary(modes, -602));
        assertEquals(modes.getString(R.string.enabled), summary(modes, -603));
        // Choosing limits writes nothing to the phone.
        assertEquals("2265600", node("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq"));
    }

    @Test
    public void modesScreenShowsOnlyTheRowsThePhoneSupports() throws Exception {
        Preferences.putPrefString("prefDeviceName", "Nexus6");
        Preferences.putPrefString("prefSubVersion", "Sense");
        ModesActivity modes = openModes();
        // Sense: no powersave section; Nexus 6: no governor row.
        assertEquals(3, list(modes).getAdapter().getCount());
        // The GPU row exists, and it is not the first row.
        assertTrue(at(modes, -606) > 0);

        Preferences.putPrefString("prefDeviceName", "HTC_One_m8");
        Preferences.putPrefString("prefSubVersion", "AOSP");
        // DeviceTest's reset restores the node tree, so deleting this node affects only the rest
        // of this test. With it gone on this phone, rows -603 and -600 are left out.
        new java.io.File("/sys/module/lm3630_bl/parameters/backlight_dimmer").delete();
        modes = openModes();
        assertTrue(at(modes, -603) < 0 && at(modes, -600) < 0);
        assertTrue(at(modes, -604) > 0 && at(modes, -607) > 0);
    }
}
