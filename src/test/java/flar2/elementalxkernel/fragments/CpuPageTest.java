/*
 * Drives the CPU settings page through its real UI against the device nodes each test shapes. A
 * test may create or rewrite nodes, then calls open() to launch the app and wait for the
 * CpuSettingsFragment list. It then taps rows, picks dialog items or swipes, and checks row
 * summaries, node contents, stored preferences, the su log and service state. Rows are found by
 * their negative ids through pos, so the static helpers work on any adapter of OptionItem rows and
 * serve the other CPU screens' tests too. The main and cpu fields are set by open() and read by
 * the instance helpers, so open() must run first in each test.
 */
package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05-J12 and J49 for the CPU rows: the CPU page as the user drives it, inside the stand-in. */
public class CpuPageTest extends DeviceTest {

    /**
     * Root of the per-core cpufreq and cpuquiet nodes; paths are built as CPU + "cpuN/...", so it
     * keeps its trailing slash.
     */
    static final String CPU = "/sys/devices/system/cpu/";
    /**
     * Config file whose lines conf() returns, checked as whole lines such as THERM=2 or CPU_GOV=2.
     */
    static final String CONF = "/system/etc/elementalx.conf";
    /**
     * Prefix of the hotplug tunables; the profile test appends nw, ns and tw to it.
     */
    static final String MP = "/sys/power/pnpmgr/hotplug/mp_";

    /**
     * Both are set by open() and stay null until then; pick, summary(int) and openFromCpuPage read
     * them.
     */
    MainActivity main;
    CpuSettingsFragment cpu;

    // helpers, also used by the other CPU screens' tests
    static String summary(ArrayAdapter a, int id) {
        // pos gives -1 for an id with no row, as the absence checks assert, and that becomes null
        // here instead of a read of item -1.
        int p = pos(a, id);
        return p < 0 ? null : ((OptionItem) a.getItem(p)).getSummary();
    }

    static void click(ListView lv, int id) {
        int p = pos((ArrayAdapter) lv.getAdapter(), id);
        // Builds the row's view and passes p as both position and id, so the list's item click
        // listener runs as for a real tap; id must name a row that is present.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
    }

    /** Taps the row's save (apply on boot) icon. */
    static void save(ListView lv, int id) {
        int p = pos((ArrayAdapter) lv.getAdapter(), id);
        // The save button is looked up in a freshly built row view, so the click reaches the
        // listener the adapter sets on each row, not one on the ListView.
        lv.getAdapter().getView(p, null, lv).findViewById(R.id.save_button).performClick();
    }

    static String pref(String key) {
        return Preferences.getPrefString(key);
    }

    static boolean flag(String key) {
        return Preferences.getPrefBoolean(key);
    }

    static CharSequence[] items() {
        // Reads the list items of the latest AlertDialog, so it must follow the click that opened
        // a list dialog.
        return shadowOf(dialog()).getItems();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types text into the latest dialog's field and presses OK. */
    static void enter(String text) {
        // Casts the dialog's custom view straight to EditText, so the dialog's view must be the
        // field itself.
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static void swipe(View s) {
        // Every event uses one timestamp for down and event time. The drag runs from y 10 to y
        // 1500 in thirty 50-pixel moves, then the main looper is idled 600 ms so the delayed
        // refresh work can run.
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1500; y += 50)
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The node of each core's cpufreq dir, joined with spaces. */
    static String cores(String name) throws Exception {
        // Covers cores 0 to 3 only; after picking 1728 MHz it yields 1728000 1728000 1728000
        // 1728000.
        String out = "";
        for (int n = 0; n < 4; n++) out += (n > 0 ? " " : "") + node(CPU + "cpu" + n + "/cpufreq/" + name);
        return out;
    }

    static List<String> conf() throws Exception {
        return Files.readAllLines(Paths.get(CONF));
    }

    static String state(String name) throws Exception {
        // DEVICE_STATE must name a directory; a file under it such as services/mpdecision or
        // remounts is read whole and trimmed, so an empty file gives "".
        return new String(Files.readAllBytes(Paths.get(System.getenv("DEVICE_STATE"), name))).trim();
    }

    static void rmTree(String path) throws Exception {
        // Asserts rm's exit code is 0, so the path must exist or the test fails at this call.
        assertEquals(0, new ProcessBuilder("rm", "-r", path).start().waitFor());
    }

    static void makeNode(String path, String value) throws Exception {
        // Creates missing parent dirs first, so nodes the device lacks, such as the cpuquiet ones,
        // can be added before open().
        new File(path).getParentFile().mkdirs();
        setNode(path, value);
    }


    /** Opens a CPU screen from its row on the CPU page (J13-J15). */
    static <T extends Activity> T openFromCpuPage(CpuPageTest page, int id, Class<T> type) throws Exception {
        // Opens the page fresh and taps the row. It then builds the activity from the intent
        // MainActivity started and runs setup, so the returned activity is already created,
        // started and resumed.
        page.open();
        click(page.cpu.listView, id);
        return Robolectric.buildActivity(type, shadowOf(page.main).getNextStartedActivity()).setup().get();
    }

    void open() throws Exception {
        // Written before launchApp so the launch reads false.
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        main = launchApp();
        openPage(main, "CPU");
        // The condition assigns cpu as a side effect; && short-circuits, so the cast runs only
        // once the container holds a CpuSettingsFragment, and waiting ends only when its adapter
        // has rows.
        settle(() -> main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof CpuSettingsFragment
                && (cpu = (CpuSettingsFragment) main.getFragmentManager().findFragmentById(R.id.frame_container)).adapter.getCount() > 0);
        // A further fixed wait after the rows first appear.
        settle(300);
    }

    String summary(int id) {
        return summary(cpu.adapter, id);
    }

    /** Taps a row, picks the dialog's item; waits for the row to show want. */
    void pick(int id, int item, String want) throws Exception {
        click(cpu.listView, id);
        // clickOnItem takes the item's index in the dialog list, not the row id.
        shadowOf(dialog()).clickOnItem(item);
        // Waiting on the summary means the write and the list rebuild have both run before the
        // caller checks nodes or prefs.
        settle(() -> want.equals(summary(id)));
    }

    @Test
    public void pageShowsThePhonesRowsWithValuesRebuildsOnSwipeAndShowsHelp() throws Exception {
        open();
        // Summaries are kHz node values divided by 1000 and truncated: 2265600 shows as 2265 MHz,
        // 1267200 as 1267 MHz.
        assertEquals("2265 MHz", summary(-10));
        assertEquals("300 MHz", summary(-11));
        assertEquals("1267 MHz", summary(-12));
        assertEquals("interactive", summary(-13));
        assertEquals("ElementalX", summary(-15));
        assertTrue(pos(cpu.adapter, -14) > 0 && pos(cpu.adapter, -113) > 0 && pos(cpu.adapter, -750) > 0);
        // msm_sleeper is there: no MPDecision row, and no tegra cpuquiet
        assertEquals(-1, pos(cpu.adapter, -19));
        assertEquals(-1, pos(cpu.adapter, -758));
        // The MPDecision pref still reads Disabled although its row is hidden.
        assertEquals("Disabled", pref("prefMPDecision"));
        assertEquals("300000", pref("prefCPUMin"));
        // Opening the page alone logs a chmod 666 of cpu0's governor node through su.
        assertTrue(suLog().contains("chmod 666 " + CPU + "cpu0/cpufreq/scaling_governor"));

        ListView lv = cpu.listView;
        int p = pos(cpu.adapter, -10);
        // The listener is called directly with a null view, so the help lookup can use only the
        // position.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, p, p);
        assertEquals("Choose the maximum CPU frequency to be used", shadowOf(dialog()).getMessage().toString());
        p = pos(cpu.adapter, -14);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, p, p);
        // A row without help text gives a toast instead of a dialog.
        assertEquals("No help for this item", ShadowToast.getTextOfLatestToast());

        // each rebuild reads the nodes again and pins the stored minimum into cpu0
        setNode(CPU + "cpu0/cpufreq/scaling_max_freq", "1958400");
        setNode(CPU + "cpu0/cpufreq/scaling_min_freq", "652800");
        swipe(cpu.swipeContainer);
        settle(() -> "1958 MHz".equals(summary(-10)));
        // cpu0's min was set to 652800 just above, yet reads 300000 after the rebuild, the value
        // held in prefCPUMin.
        assertEquals("300000", node(CPU + "cpu0/cpufreq/scaling_min_freq"));
        assertEquals("300 MHz", summary(-11));
    }

    @Test
    public void maxFrequencyIsPickedFromTheAvailableOnesAndWrittenToEveryCore() throws Exception {
        open();
        // Set to true first so the assert below shows a new value clears the apply-on-boot flag.
        Preferences.putPrefBoolean("prefCPUMaxBoot", true);
        click(cpu.listView, -10);
        // The dialog lists 14 available frequencies; index 11 reads 1728 MHz.
        assertEquals(14, items().length);
        assertEquals("1728 MHz", items()[11].toString());
        shadowOf(dialog()).clickOnItem(11);
        settle(() -> "1728 MHz".equals(summary(-10)));
        assertEquals("1728000 1728000 1728000 1728000", cores("scaling_max_freq"));
        assertEquals("1728000", pref("prefCPUMax"));
        assertFalse(flag("prefCPUMaxBoot"));
    }

    @Test
    public void maxFrequencyGoesToTheFirstCapNodeThatExists() throws Exception {
        // With the cpu_user_cap node present, the row reads its 1497600 instead of cpu0's
        // scaling_max_freq.
        makeNode("/sys/module/cpu_tegra/parameters/cpu_user_cap", "1497600");
        open();
        assertEquals("1497 MHz", summary(-10));
        pick(-10, 5, "960 MHz");
        // cpu0's scaling_max_freq reads 960000 while cpu1 keeps 2265600, so with a cap node the
        // value is not spread over the cores.
        assertEquals("960000", node(CPU + "cpu0/cpufreq/scaling_max_freq"));
        assertEquals("2265600", node(CPU + "cpu1/cpufreq/scaling_max_freq"));

        // Once cpu0's ex_max_freq exists it is chosen before the cap node: the next pick lands
        // there and the cap keeps 960000.
        makeNode(CPU + "cpu0/cpufreq/ex_max_freq", "2265600");
        pick(-10, 7, "1190 MHz");
        assertEquals("1190400", node(CPU + "cpu0/cpufreq/ex_max_freq"));
        assertEquals("960000", node("/sys/module/cpu_tegra/parameters/cpu_user_cap"));
        assertEquals("960000", node(CPU + "cpu0/cpufreq/scaling_max_freq"));
    }

    @Test
    public void minFrequencyStopsAndRestartsARunningMpdecisionAroundThePerCoreWrites() throws Exception {
        // With the sleeper dir gone, the MPDecision row (-19) appears showing Enabled, and min
        // writes go through the stop and start path.
        rmTree("/sys/devices/platform/msm_sleeper");
        open();
        assertEquals("Enabled", summary(-19));
        Preferences.putPrefBoolean("prefCPUMinBoot", true);
        pick(-11, 2, "652 MHz");
        assertEquals("652800 652800 652800 652800", cores("scaling_min_freq"));
        assertEquals("652800", pref("prefCPUMin"));
        assertFalse(flag("prefCPUMinBoot"));
        List<String> c = commands();
        // indexOf gives -1 when absent, so the first check proves stop was issued and the second
        // that start came after it.
        assertTrue(c.indexOf("stop mpdecision") >= 0 && c.indexOf("stop mpdecision") < c.indexOf("start mpdecision"));
        // A non-empty service state file means mpdecision is running again.
        assertFalse(state("services/mpdecision").isEmpty());
    }

    @Test
    public void minFrequencyLeavesMpdecisionAloneWhenTheSleeperRunsHotplug() throws Exception {
        open();
        pick(-11, 1, "422 MHz");
        assertEquals("422400", node(CPU + "cpu3/cpufreq/scaling_min_freq"));
        // With the sleeper dir left in place, no stop mpdecision command is sent.
        assertFalse(commands().contains("stop mpdecision"));
    }

    @Test
    public void screenOffMaxIsWrittenToCpu0() throws Exception {
        open();
        Preferences.putPrefBoolean("prefMaxScroffBoot", true);
        pick(-12, 5, "960 MHz");
        // Only cpu0 carries screen_off_max_freq, so the value is checked there alone.
        assertEquals("960000", node(CPU + "cpu0/cpufreq/screen_off_max_freq"));
        assertEquals("960000", pref("prefMaxScroff"));
        assertFalse(flag("prefMaxScroffBoot"));
    }

    @Test
    public void governorIsPickedFromTheAvailableOnesAndSetOnEveryCore() throws Exception {
        open();
        click(cpu.listView, -13);
        // Index 2 is conservative; index 1, clicked next, is ondemand.
        assertEquals("conservative", items()[2].toString());
        shadowOf(dialog()).clickOnItem(1);
        settle(() -> "ondemand".equals(summary(-13)));
        assertEquals("ondemand ondemand ondemand ondemand", cores("scaling_governor"));
        assertEquals("ondemand", pref("prefCPUGov"));
        // The su log holds an echo 1 to cpu3's online node from this change.
        assertTrue(suLog().contains("echo 1 > " + CPU + "cpu3/online"));
    }

    @Test
    public void cpuQuietTogglesEnableAndItsGovernor() throws Exception {
        // Creating the cpuquiet nodes before open() is what makes the -758 row appear.
        makeNode(CPU + "cpuquiet/tegra_cpuquiet/enable", "1");
        makeNode(CPU + "cpuquiet/current_governor", "balanced");
        open();
        assertEquals("Enabled", summary(-758));
        Preferences.putPrefBoolean("prefCPUQuietEnabledBoot", true);
        click(cpu.listView, -758);
        settle(() -> "Disabled".equals(summary(-758)));
        // Disabling sets the cpuquiet governor to userspace and stores 0 in prefCPUQuietEnabled.
        assertEquals("userspace", node(CPU + "cpuquiet/current_governor"));
        assertEquals("0", pref("prefCPUQuietEnabled"));
        assertFalse(flag("prefCPUQuietEnabledBoot"));
        click(cpu.listView, -758);
        settle(() -> "Enabled".equals(summary(-758)));
        // Enabling again sets the governor back to balanced.
        assertEquals("balanced", node(CPU + "cpuquiet/current_governor"));
        // anything but 0 or 1 is left alone
        setNode(CPU + "cpuquiet/tegra_cpuquiet/enable", "2");
        click(cpu.listView, -758);
        // A fixed wait, since the summary does not change and gives no condition to wait on.
        settle(500);
        assertEquals("2", node(CPU + "cpuquiet/tegra_cpuquiet/enable"));
        assertEquals("balanced", node(CPU + "cpuquiet/current_governor"));
    }

    @Test
    public void mpdecisionIsStoppedWithAllCoresOnlineAndStartedAgain() throws Exception {
        rmTree("/sys/devices/platform/msm_sleeper");
        // cpu2's min is raised and cpu3 taken offline so that disabling mpdecision can be seen
        // resetting both.
        setNode(CPU + "cpu2/cpufreq/scaling_min_freq", "652800");
        setNode(CPU + "cpu3/online", "0");
        open();
        Preferences.putPrefBoolean("prefMPDecisionBoot", true);
        click(cpu.listView, -19);
        assertEquals(2, items().length);
        shadowOf(dialog()).clickOnItem(0);
        settle(() -> "Disabled".equals(summary(-19)));
        // An empty service state file means mpdecision was stopped.
        assertEquals("", state("services/mpdecision"));
        // cpu2's min is put back to 300000, and cpu3 is online again.
        assertEquals("300000", node(CPU + "cpu2/cpufreq/scaling_min_freq"));
        assertEquals("1", node(CPU + "cpu3/online"));
        assertFalse(flag("prefMPDecisionBoot"));
        pick(-19, 1, "Enabled");
        assertFalse(state("services/mpdecision").isEmpty());
    }

    @Test
    public void mpdecisionProfilesOfPnpmgrWriteTheirThreeTunables() throws Exception {
        rmTree("/sys/devices/platform/msm_sleeper");
        // The three mp_ tunables make -19 a profile list instead of the two-item dialog; its
        // summary names the profile matching the current values, Default here.
        makeNode(MP + "nw", "0 1.9 2.7 3.5");
        makeNode(MP + "ns", "0 1.1 2.1 3.1");
        makeNode(MP + "tw", "0 140 90 90");
        open();
        assertEquals("Default", summary(-19));
        click(cpu.listView, -19);
        assertEquals("Battery Saving", items()[3].toString());
        shadowOf(dialog()).clickOnItem(3);
        settle(() -> "Battery Saving".equals(summary(-19)));
        // Battery Saving writes nw, ns and tw together; joining them with | lets one assert check
        // all three.
        assertEquals("0 2.0 3.1 4.5|0 1.1 2.1 3.5|0 140 140 140", node(MP + "nw") + "|" + node(MP + "ns") + "|" + node(MP + "tw"));
        pick(-19, 1, "Aggressive");
        // Aggressive changes tw to 0 90 90 90.
        assertEquals("0 90 90 90", node(MP + "tw"));
    }

    @Test
    public void thermalProfileEditsTheConfLineAndInstallsTheAssetsFile() throws Exception {
        open();
        Preferences.putPrefBoolean("prefThermBoot", true);
        click(cpu.listView, -15);
        // Three profiles are offered; index 2 is Extra Cool.
        assertEquals(3, items().length);
        shadowOf(dialog()).clickOnItem(2);
        settle(() -> "Extra Cool".equals(summary(-15)));
        // conf() lines are compared whole, so the old THERM=1 line must be gone, not just a
        // THERM=2 line added.
        assertTrue(conf().contains("THERM=2") && !conf().contains("THERM=1"));
        String asset = new String(org.apache.commons.io.IOUtils.toByteArray(
                RuntimeEnvironment.getApplication().getAssets().open("N5_cool")));
        // The installed thermal config must equal the bundled asset, compared after trimming both.
        assertEquals(asset.trim(), node("/system/etc/thermal-engine-8974.conf"));
        List<String> c = commands();
        // The thermal engine is stopped before it is started again, and /system is remounted rw
        // and then back to ro.
        assertTrue(c.indexOf("stop thermal-engine") < c.indexOf("start thermal-engine"));
        assertTrue(state("remounts").contains("remount,rw") && state("remounts").contains("remount,ro"));
        assertEquals("cooler", pref("prefTherm"));
        assertFalse(flag("prefThermBoot"));

        pick(-15, 1, "Stock");
        // The value written does not follow the dialog index: index 2 gave THERM=2, index 1 gives
        // THERM=3.
        assertTrue(conf().contains("THERM=3"));
    }

    @Test
    public void saveIconsKeepTheLiveValuesAndBootServicePutsThemBack() throws Exception {
        // Live values are set before open() so the save icons copy these rather than the defaults.
        setNode(CPU + "cpu0/cpufreq/scaling_max_freq", "1958400");
        setNode(CPU + "cpu0/cpufreq/screen_off_max_freq", "960000");
        setNode(CPU + "cpu0/cpufreq/scaling_governor", "ondemand");
        open();
        save(cpu.listView, -10);
        save(cpu.listView, -12);
        save(cpu.listView, -13);
        assertTrue(flag("prefCPUMaxBoot"));
        assertEquals("1958400", pref("prefCPUMax"));
        assertEquals("960000", pref("prefMaxScroff"));
        assertEquals("ondemand", pref("prefCPUGov"));
        // Saving also records the screen-off max and the governor in the config file, the governor
        // as CPU_GOV=2.
        assertTrue(conf().contains("MAXSCROFF=960000") && conf().contains("CPU_GOV=2"));

        // The live nodes are then moved away from the saved values so the boot pass has something
        // to put back.
        for (int n = 0; n < 4; n++) {
            setNode(CPU + "cpu" + n + "/cpufreq/scaling_governor", "interactive");
            setNode(CPU + "cpu" + n + "/cpufreq/scaling_max_freq", "2265600");
        }
        setNode(CPU + "cpu0/cpufreq/screen_off_max_freq", "1267200");
        // Waiting on cpu3's max lets the checks below see every earlier write of the boot pass.
        boot(() -> "1958400".equals(node(CPU + "cpu3/cpufreq/scaling_max_freq")));   // the last write
        assertEquals("1958400", node(CPU + "cpu1/cpufreq/scaling_max_freq"));
        assertEquals("ondemand ondemand ondemand ondemand", cores("scaling_governor"));
        assertEquals("960000", node(CPU + "cpu0/cpufreq/screen_off_max_freq"));

        // a second tap turns the row's boot flag off again
        save(cpu.listView, -10);
        assertFalse(flag("prefCPUMaxBoot"));
    }
}
