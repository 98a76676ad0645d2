/*
 * Checks the CPU time-in-state screen, reached by tapping the Dashboard's CPU card. open()
 * launches the app and builds CPUTimeActivity from the intent that tap started, then waits for its
 * list. rows() flattens the time rows to text for assertions. reload waits for the adapter to
 * reach a given item count after a reset, restore, menu action or reloadData call.
 */
package flar2.elementalxkernel.fragments;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the CPU time in state screen, opened from the Dashboard's CPU card. */
public class CpuTimeTest extends DeviceTest {

    /**
     * cpu0's table: one line per frequency in kHz with its time in 10 ms units, so 812345 is
     * 8123.45 s.
     */
    static final String TIS = "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state";

    CPUTimeActivity times;

    void open() throws Exception {
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        MainActivity main = launchApp();
        settle(() -> main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardFragment);
        main.getFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.cpuinfo_card).performClick();
        times = Robolectric.buildActivity(CPUTimeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(() -> times.adapter.getCount() > 2);
    }

    /** "label summary percent" of each time row, in screen order. */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < times.adapter.getCount(); i++) {
            OptionItem o = (OptionItem) times.adapter.getItem(i);
            // Items of type 0 are skipped; the 15 rows come with two type 0 items, which is why
            // the full list reloads to 17.
            if (o.getType() != 0) out.add(o.getTitle() + " " + o.getSummary() + " " + o.getPercent());
        }
        return out;
    }

    void reload(int count) throws Exception {
        settle(() -> times.adapter.getCount() == count);
    }

    @Test
    public void timeInStateTableWithPercentagesAndResetRestoreOfOffsets() throws Exception {
        open();
        List<String> r = rows();
        assertEquals(15, r.size());
        assertTrue(r.contains("Total 02:37:03 100%"));
        // 812345 counts are 8123 s, 02:15:23, and 86.2% of the 9423 s total shown as 02:37:03.
        assertTrue(r.contains("300 MHz 02:15:23 86.2%"));
        assertTrue(r.contains("1190 MHz 00:05:01 3.2%"));

        // Reset counts from now on: only the time spent since shows
        times.findViewById(R.id.cputime_reset).performClick();
        // Reset stores the current counts as comma-separated offsets in node order, starting with
        // 812345 for 300 MHz.
        assertTrue(Preferences.getPrefString("prefCPUTimeOffsets").startsWith("812345,20431,15022,"));
        // Only 300 MHz (+100 counts, 1 s) and 1190 MHz (+50) have moved since the reset. That
        // makes Total 150 counts, shown as 00:00:01, split 66.7% and 33.3%.
        setNode(TIS, "300000 812445\n422400 20431\n652800 15022\n729600 9876\n883200 12001\n960000 8450\n1036800 6021\n"
                + "1190400 30162\n1267200 4410\n1497600 9950\n1574400 2105\n1728000 3320\n1958400 1288\n2265600 7045");
        times.reloadData();
        // Five items: states whose count did not move drop out.
        reload(5);
        r = rows();
        assertTrue(r.contains("Total 00:00:01 100%"));
        assertTrue(r.contains("300 MHz 00:00:01 66.7%"));
        assertTrue(r.contains("1190 MHz 00:00:00 33.3%"));

        // Restore shows the counts since boot again
        times.findViewById(R.id.cputime_restore).performClick();
        // Restore drops the offsets, bringing back 17 items; 300 MHz now shows 812445 counts,
        // 02:15:24.
        reload(17);
        assertTrue(rows().contains("300 MHz 02:15:24 86.2%"));
    }

    @Test
    public void menuAddsDeepSleepAndSortsByTimeAndAMissingTableSaysSo() throws Exception {
        open();
        shadowOf(times).clickMenuItem(R.id.action_deepsleep);
        // Deep sleep adds one item, 18 in all, and the choice is kept in prefCPUTimeDeepSleep.
        reload(18);
        assertTrue(Preferences.getPrefBoolean("prefCPUTimeDeepSleep"));
        assertTrue(rows().stream().anyMatch(s -> s.startsWith("Deep sleep ")));

        shadowOf(times).clickMenuItem(R.id.action_sort);
        // Sorting by time keeps Total first, then 300 MHz and 1190 MHz, the two largest counts.
        settle(() -> rows().get(0).startsWith("Total") && rows().get(1).startsWith("300 MHz"));
        assertTrue(rows().get(2).startsWith("1190 MHz"));

        new java.io.File(TIS).delete();
        times.reloadData();
        // Without the table the list falls to three items, the second titled Not available.
        settle(() -> times.adapter.getCount() == 3);
        assertEquals("Not available", ((OptionItem) times.adapter.getItem(1)).getTitle());
    }
}
