/*
 * Exercises the Voltage page by pressing its page-wide and per-row plus and minus buttons. After
 * each step it checks the row titles and summaries from the list adapter, the text in the voltage
 * table node, and the saved preferences. open() fills the shared page and list fields, so it must
 * run before row() or rowButton(). table() builds the expected node text from TABLE. Apply-on-boot
 * is checked by resetting the device and waiting for boot to put the kept table back.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voltage page (J36) and its apply-on-boot checkbox. */
public class VoltagePageTest extends DeviceTest {

    private static final String UV = "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table";
    /**
     * Nothing here writes UV before the first test opens the page, so its counts and summaries
     * only hold while the node starts with exactly these 14 lines, with no trailing line end.
     */
    private static final String TABLE = "300mhz: 775 mV\n422mhz: 780 mV\n652mhz: 790 mV\n729mhz: 800 mV\n883mhz: 810 mV\n"
            + "960mhz: 820 mV\n1036mhz: 830 mV\n1190mhz: 850 mV\n1267mhz: 860 mV\n1497mhz: 890 mV\n1574mhz: 900 mV\n"
            + "1728mhz: 930 mV\n1958mhz: 980 mV\n2265mhz: 1050 mV";
    private ListView list;
    private View page;

    private void open() throws Exception {
        page = openPage(launchApp(), "Voltage").getView();
        list = (ListView) page.findViewById(R.id.list);
    }

    private OptionItem row(int i) {
        return (OptionItem) list.getAdapter().getItem(i);
    }

    private void rowButton(int i, int button) {
        // getView with a null convertView builds a new row view, and clicking its button acts on
        // row i's item.
        list.getAdapter().getView(i, null, list).findViewById(button).performClick();
    }

    /** The table with every millivolt value moved by delta, and row moved by rowDelta more. */
    private static String table(int delta, int row, int rowDelta) {
        StringBuilder b = new StringBuilder();
        String[] lines = TABLE.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].split(" ");
            // f[0] is the label such as "300mhz:" and f[1] the millivolts. table(5, 0, 0) gives
            // 775 + 5 = 780 for row 0, and table(-5, 2, -5) gives 790 - 5 - 5 = 780 for row 2.
            int mv = Integer.parseInt(f[1]) + delta + (i == row ? rowDelta : 0);
            // A separator only goes before lines after the first, so the result, like TABLE, has
            // no trailing line end.
            b.append(i == 0 ? "" : "\n").append(f[0]).append(" ").append(mv).append(" mV");
        }
        return b.toString();
    }


    @Test
    public void tableIsListedRaisedLoweredAndKeptForBoot() throws Exception {
        // Set beforehand so the assertions below can show that any voltage change turns
        // apply-on-boot off.
        Preferences.putPrefBoolean("prefVoltageBoot", true);
        open();
        CheckedTextView onBoot = (CheckedTextView) page.findViewById(R.id.apply_on_boot);
        assertTrue(onBoot.isChecked());
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("300 MHz", row(0).getTitle());
        assertEquals("775 mV", row(0).getSummary());
        assertEquals("1050 mV", row(13).getSummary());

        page.findViewById(R.id.plus_button).performClick();
        assertEquals(table(5, 0, 0), node(UV));
        // The regex drops each frequency label and line end, so the preference is the values
        // alone, each led by a space: " 780 785 795 …".
        assertEquals(table(5, 0, 0).replaceAll("\\d+mhz: (\\d+) mV\n?", " $1"), Preferences.getPrefString("prefVoltage"));
        assertFalse(onBoot.isChecked());
        assertFalse(Preferences.getPrefBoolean("prefVoltageBoot"));

        page.findViewById(R.id.minus_button).performClick();
        // Two 5 mV steps down from +5 leave every row 5 below TABLE, so row 0 reads 775 - 5 = 770.
        page.findViewById(R.id.minus_button).performClick();
        assertEquals(table(-5, 0, 0), node(UV));
        assertEquals("770 mV", row(0).getSummary());

        rowButton(2, R.id.minus_button);
        // A row button moves only that row, by the same 5 mV step.
        assertEquals(table(-5, 2, -5), node(UV));
        rowButton(13, R.id.plus_button);
        rowButton(13, R.id.plus_button);
        // Row 13 is 1050 - 5 = 1045, and two plus steps make 1055. "1045 mV" occurs only in that
        // row, so replace() touches nothing else.
        assertEquals(table(-5, 2, -5).replace("1045 mV", "1055 mV"), node(UV));
        assertEquals("1055 mV", row(13).getSummary());

        onBoot.performClick();
        assertTrue(Preferences.getPrefBoolean("prefVoltageBoot"));
        // Snapshot of the node before the reset; boot passes once the node again reads this text.
        String kept = node(UV);
        resetDevice();
        boot(() -> kept.equals(node(UV)));

        onBoot.performClick();
        assertFalse(Preferences.getPrefBoolean("prefVoltageBoot"));
    }

    @Test
    public void microvoltTableOfOtherPhonesIsSteppedByLevelAndKeptLineByLine() throws Exception {
        String vdd = "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels";
        // With the millivolt table gone, the page falls back to the vdd table. The assertion below
        // shows it saves that as path 1.
        new File(UV).delete();
        new File(vdd).getParentFile().mkdirs();
        // Frequencies are in kHz and voltages in µV. 422400 is titled "422 MHz" and 780000 is
        // shown as "780 mV".
        setNode(vdd, "300000: 775000\n422400: 780000\n652800: 790000");
        open();
        assertEquals(1, Preferences.getPrefInt("prefVoltagePath"));
        assertEquals("422 MHz", row(1).getTitle());
        assertEquals("780 mV", row(1).getSummary());

        page.findViewById(R.id.minus_button).performClick();
        // On this table one step is 5000 µV, applied to every level: 775000 becomes 770000.
        assertEquals("300000: 770000\n422400: 775000\n652800: 785000", node(vdd));
        rowButton(1, R.id.plus_button);
        assertEquals("300000: 770000\n422400: 780000\n652800: 785000", node(vdd));
        assertEquals("780 mV", row(1).getSummary());
        assertEquals(3, Preferences.getPrefInt("prefVoltSize"));
        // One preference per level holds "frequency value", and prefVoltSize holds the count of
        // levels, 3.
        assertEquals("422400 780000", Preferences.getPrefString("prefVolt1"));

        page.findViewById(R.id.apply_on_boot).performClick();
        // The node is put back to its first values, so the boot check only passes if the saved
        // levels are written again.
        setNode(vdd, "300000: 775000\n422400: 780000\n652800: 790000");
        boot(() -> "300000: 770000\n422400: 780000\n652800: 785000".equals(node(vdd)));
    }
}
