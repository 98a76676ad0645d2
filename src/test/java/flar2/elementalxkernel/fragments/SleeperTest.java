/*
 * Tests the msm_sleeper hotplug screen opened from the CPU page's -750 row, reusing CpuPageTest's
 * static helpers for clicking, dialogs, text entry, save icons, preferences, boot flags and
 * service state. hotplug taps row -757, clicks a dialog index and waits for the matching summary:
 * 0 for mpdecision, 1 for custom hotplug and 2 for disabled. The first test follows each mode's
 * effects on the mpdecision service, the sleeper node, CPU frequencies and the row count. The
 * second checks that saved rows are replayed at boot.
 */
package flar2.elementalxkernel.fragments;

import org.junit.Test;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.utilities.Preferences;

import static flar2.elementalxkernel.fragments.CpuPageTest.CPU;
import static flar2.elementalxkernel.fragments.CpuPageTest.click;
import static flar2.elementalxkernel.fragments.CpuPageTest.dialog;
import static flar2.elementalxkernel.fragments.CpuPageTest.enter;
import static flar2.elementalxkernel.fragments.CpuPageTest.flag;
import static flar2.elementalxkernel.fragments.CpuPageTest.pref;
import static flar2.elementalxkernel.fragments.CpuPageTest.save;
import static flar2.elementalxkernel.fragments.CpuPageTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 and J49 for its rows: the hotplug (msm_sleeper) screen, opened from the CPU page. */
public class SleeperTest extends DeviceTest {

    /**
     * Ends with a slash so node names can be appended directly.
     */
    static final String S = "/sys/devices/platform/msm_sleeper/";

    SleeperActivity sleeper;

    void open() throws Exception {
        // A new CpuPageTest instance is passed because the helper launches through that test's
        // setup; the wait needs more than the first row.
        sleeper = CpuPageTest.openFromCpuPage(new CpuPageTest(), -750, SleeperActivity.class);
        settle(() -> sleeper.adapter.getCount() > 1);
        settle(300);
    }

    String summary(int id) {
        return CpuPageTest.summary(sleeper.adapter, id);
    }

    void hotplug(int which, String want) throws Exception {
        click(sleeper.listView, -757);
        shadowOf(dialog()).clickOnItem(which);
        settle(() -> want.equals(summary(-757)));
    }

    @Test
    public void customHotplugStopsMpdecisionEnablesTheSleeperAndShowsItsTunables() throws Exception {
        open();
        assertEquals("mpdecision", summary(-757));
        assertEquals(2, sleeper.adapter.getCount());
        Preferences.putPrefBoolean("prefHotplugBoot", true);
        setNode(CPU + "cpu1/cpufreq/scaling_min_freq", "652800");
        hotplug(1, "Custom hotplug");
        // An empty service state means mpdecision was stopped.
        assertEquals("", state("services/mpdecision"));
        assertEquals("1", node(S + "enabled"));
        // Custom hotplug resets cpu1's minimum frequency from 652800 to 300000.
        assertEquals("300000", node(CPU + "cpu1/cpufreq/scaling_min_freq"));
        assertEquals("custom", pref("prefHotplug"));
        assertFalse(flag("prefHotplugBoot"));
        // Once the sleeper is enabled, its tunables appear, for eight rows in all.
        settle(() -> sleeper.adapter.getCount() == 8);

        click(sleeper.listView, -755);
        enter("30");
        settle(() -> "30".equals(summary(-755)));
        assertEquals("30", node(S + "down_count_max"));
        assertEquals("30", pref("prefSleeperDownCountMax"));

        click(sleeper.listView, -760);
        settle(() -> "Enabled".equals(summary(-760)));
        assertEquals("1", node(S + "plug_all"));

        // cpu3 is taken offline first to show that disabling hotplug brings it back online.
        setNode(CPU + "cpu3/online", "0");
        hotplug(2, "Disabled");
        assertEquals("0", node(S + "enabled"));
        assertEquals("1", node(CPU + "cpu3/online"));
        // The tunable rows are removed again, so pos returns -1 for -751.
        assertEquals(-1, pos(sleeper.adapter, -751));

        hotplug(0, "mpdecision");
        assertFalse(state("services/mpdecision").isEmpty());
    }

    @Test
    public void savedHotplugAndSleeperRowsAreReplayedAtBoot() throws Exception {
        open();
        hotplug(1, "Custom hotplug");
        settle(() -> sleeper.adapter.getCount() == 8);
        // Each save call toggles a row's save icon; the second click on -754 below turns that one
        // off again.
        save(sleeper.listView, -757);
        save(sleeper.listView, -755);
        save(sleeper.listView, -754);
        assertTrue(flag("prefHotplugBoot"));
        assertTrue(CpuPageTest.conf().contains("HOTPLUG=1"));
        assertTrue(flag("prefSleeperDownCountMaxBoot"));
        assertEquals("20", pref("prefSleeperDownCountMax"));

        // the up count's save icon turned off leaves the down count saved
        save(sleeper.listView, -754);
        assertTrue(flag("prefSleeperDownCountMaxBoot"));

        setNode(S + "enabled", "0");
        setNode(S + "down_count_max", "5");
        // mpdecision is started and both nodes are reset before boot, so the replay must stop the
        // service and restore enabled 1 and down count 20.
        Process start = new ProcessBuilder("stubs/device/bin/start", "mpdecision").start();
        assertEquals(0, start.waitFor());
        boot(() -> "1".equals(node(S + "enabled")));
        settle(() -> "20".equals(node(S + "down_count_max")));
        assertEquals("", state("services/mpdecision"));
    }
}
