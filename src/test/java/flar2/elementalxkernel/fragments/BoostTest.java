/*
 * Tests of BoostActivity, opened from row -113 of the CPU page through CpuPageTest's helpers. Each
 * test edits rows through clicks and dialogs, then checks the cpu_boost parameter nodes, the
 * preferences the edits store, and what boot replays.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.widget.Spinner;

import org.junit.Test;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.R;

import static flar2.elementalxkernel.fragments.CpuPageTest.click;
import static flar2.elementalxkernel.fragments.CpuPageTest.dialog;
import static flar2.elementalxkernel.fragments.CpuPageTest.enter;
import static flar2.elementalxkernel.fragments.CpuPageTest.flag;
import static flar2.elementalxkernel.fragments.CpuPageTest.pref;
import static flar2.elementalxkernel.fragments.CpuPageTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 and J49 for its rows: the CPU boost screen, opened from the CPU page. */
public class BoostTest extends DeviceTest {

    /**
     * Directory of the cpu_boost module's parameter nodes, joined with each node name.
     */
    static final String P = "/sys/module/cpu_boost/parameters/";

    /**
     * Set by open and shared by every helper and test.
     */
    BoostActivity boost;

    void open() throws Exception {
        boost = CpuPageTest.openFromCpuPage(new CpuPageTest(), -113, BoostActivity.class);
        // Waits until the adapter holds more than one row, then gives 300 ms more for the
        // summaries to fill.
        settle(() -> boost.adapter.getCount() > 1);
        settle(300);
    }

    String summary(int id) {
        return CpuPageTest.summary(boost.adapter, id);
    }

    @Test
    public void boostParametersAreShownAndEdited() throws Exception {
        open();
        // The node tree shown here gives 8 rows.
        assertEquals(8, boost.adapter.getCount());
        assertEquals("Enabled", summary(-701));
        assertEquals("20", summary(-700));
        assertEquals("1497 MHz", summary(-702));
        assertEquals("1728 MHz", summary(-706));

        // Toggling the enable row writes "N" to the node and stores the same value.
        click(boost.listView, -701);
        settle(() -> "Disabled".equals(summary(-701)));
        assertEquals("N", node(P + "cpuboost_enable"));
        assertEquals("N", pref("prefBoostEnable"));

        click(boost.listView, -700);
        enter("50");
        settle(() -> "50".equals(summary(-700)));
        assertEquals("50", node(P + "boost_ms"));
        assertEquals("50", pref("prefBoostMS"));

        click(boost.listView, -706);
        // Position 9 of the frequency list is 1497600, which shows as "1497 MHz". The freq1
        // spinner below uses the same list.
        shadowOf(dialog()).clickOnItem(9);
        settle(() -> "1497 MHz".equals(summary(-706)));
        assertEquals("1497600", node(P + "sync_threshold"));
    }

    @Test
    public void perCpuInputBoostFrequenciesAreEditedOneSpinnerACore() throws Exception {
        // The node holds "cpu:freq" pairs separated by spaces, with a trailing space.
        setNode(P + "input_boost_freq", "0:1497600 1:0 2:1036800 3:960000 ");
        open();
        click(boost.listView, -702);
        AlertDialog d = dialog();
        assertEquals(9, ((Spinner) d.findViewById(R.id.freq1)).getSelectedItemPosition());
        settle(100);
        ((Spinner) d.findViewById(R.id.freq2)).setSelection(7);
        settle(() -> "0:1497600 1:1190400 2:1036800 3:960000".equals(node(P + "input_boost_freq")));   // the other CPUs keep theirs
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> pref("prefBoostInputBoostFreq") != null);
        // The stored pref keeps the trailing space, while node() trims what it reads.
        assertEquals("0:1497600 1:1190400 2:1036800 3:960000 ", pref("prefBoostInputBoostFreq"));
    }

    @Test
    public void savedBoostRowsAreReplayedAtBootUntilChangedByHand() throws Exception {
        open();
        // save marks each row for boot. This sets the enable row's boot flag and stores the
        // current values, "Y" and 40 ms.
        save(boost.listView, -701);
        save(boost.listView, -703);
        assertTrue(flag("prefBoostEnabledBoot"));
        assertEquals("Y", pref("prefBoostEnable"));
        assertEquals("40", pref("prefBoostInputBoostMS"));

        // a change by hand clears the row's boot flag, so boot keeps the new value
        click(boost.listView, -701);
        settle(() -> "Disabled".equals(summary(-701)));
        assertFalse(flag("prefBoostEnabledBoot"));

        // Changing the node outside the app shows that boot restores the saved 40. The enable row,
        // whose flag was cleared, keeps the hand-set "N".
        setNode(P + "input_boost_ms", "10");
        boot(() -> "40".equals(node(P + "input_boost_ms")));
        assertEquals("N", node(P + "cpuboost_enable"));
    }
}
