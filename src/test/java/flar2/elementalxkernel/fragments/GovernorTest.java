/*
 * Robolectric tests for the governor tunables screen, which is opened from the CPU page. Each test
 * first seeds device nodes with setNode, then calls open, which launches GovernorActivity through
 * the CPU page helper and waits for its adapter to fill. Rows are found by negative id through pos
 * and summary and driven with the shared CpuPageTest helpers click, enter, dialog and save. Each
 * edit is checked three ways: the row summary, the node under GOV and the stored preference. The
 * last test then overwrites the nodes and runs boot to see the saved values written back.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

import static flar2.elementalxkernel.fragments.CpuPageTest.click;
import static flar2.elementalxkernel.fragments.CpuPageTest.dialog;
import static flar2.elementalxkernel.fragments.CpuPageTest.enter;
import static flar2.elementalxkernel.fragments.CpuPageTest.flag;
import static flar2.elementalxkernel.fragments.CpuPageTest.pref;
import static flar2.elementalxkernel.fragments.CpuPageTest.save;
import static flar2.elementalxkernel.fragments.CpuPageTest.summary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 and J49 for the tunables: the governor tunables screen, opened from the CPU page. */
public class GovernorTest extends DeviceTest {

    /**
     * Common prefix of the governor directories; tests append the governor and tunable, as in GOV
     * + "interactive/timer_rate".
     */
    static final String GOV = "/sys/devices/system/cpu/cpufreq/";

    /**
     * Set by open and used by every helper below, so open must run first in each test.
     */
    GovernorActivity gov;

    void open() throws Exception {
        // Goes through the CPU page rather than starting the activity directly, and keeps the
        // returned activity for the rest of the test.
        gov = CpuPageTest.openFromCpuPage(new CpuPageTest(), -14, GovernorActivity.class);
        // Waits until more than one row is listed, then settles a further fixed time so rows that
        // arrive late are in place before any assertion.
        settle(() -> gov.adapter.getCount() > 1);
        settle(300);
    }

    String summary(int id) {
        // Delegates to the CpuPageTest helper so both screens look summaries up the same way.
        return CpuPageTest.summary(gov.adapter, id);
    }

    @Test
    public void interactiveTunablesAreShownAndEditedWithTheirOwnEditors() throws Exception {
        open();
        // Every interactive tunable expected on screen; with the count check below, this pins the
        // list to exactly these plus one more row.
        int[] rows = {-912, -922, -913, -914, -915, -910, -917, -904, -78, -907, -911, -908, -918, -906};
        for (int id : rows) assertTrue("row " + id, pos(gov.adapter, id) > 0);
        assertEquals(rows.length + 1, gov.adapter.getCount());
        // Frequencies show as the kHz value with its last three digits dropped and " MHz" added,
        // for example 1267200 becomes 1267 MHz below.
        assertEquals("1190 MHz", summary(-910));
        assertEquals("20000", summary(-911));

        // a number: typed in a numeric field that hints the current value
        Preferences.putPrefBoolean("PREF_TIMER_RATEBoot", true);
        // The boot flag was set on just above, so the check after the edit shows that a manual
        // change clears it.
        click(gov.listView, -911);
        // The dialog's custom view is the EditText, and its hint carries the current value, 20000.
        EditText field = (EditText) shadowOf(dialog()).getView();
        assertEquals("20000", field.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        enter("30000");
        // The summary changes only after background work, so the node and preference are read
        // after it has updated.
        settle(() -> "30000".equals(summary(-911)));
        assertEquals("30000", node(GOV + "interactive/timer_rate"));
        assertEquals("30000", pref("PREF_TIMER_RATE"));
        assertFalse(flag("PREF_TIMER_RATEBoot"));

        // a frequency: picked from the available ones
        click(gov.listView, -910);
        // Item 8 of the available frequencies is 1267200, as the node check shows, while the
        // summary shows 1267 MHz.
        shadowOf(dialog()).clickOnItem(8);
        settle(() -> "1267 MHz".equals(summary(-910)));
        assertEquals("1267200", node(GOV + "interactive/hispeed_freq"));
        assertEquals("1267200", pref("PREF_HISPEED_FREQ"));
    }

    @Test
    public void ondemandTunablesFollowTheGovernorWithToggleAndPerCpuSpinners() throws Exception {
        // With cpu0's governor switched to ondemand before opening, the ondemand tunables are
        // listed and the interactive timer_rate row (-911) is absent.
        setNode("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "ondemand");
        open();
        assertEquals("Enabled", summary(-70));
        assertEquals("500ms", summary(-73));
        // Per-core values are joined with ", ", and cores reading 0 are shown as 0 MHz rather than
        // left out.
        assertEquals("1190 MHz, 1190 MHz, 0 MHz, 0 MHz", summary(-72));
        assertEquals(-1, pos(gov.adapter, -911));

        // A toggle row: one click flips gboost from Enabled to Disabled and writes 0 to both the
        // node and prefGBoost.
        click(gov.listView, -70);
        settle(() -> "Disabled".equals(summary(-70)));
        assertEquals("0", node(GOV + "ondemand/gboost"));
        assertEquals("0", pref("prefGBoost"));

        // four spinners, one a core; each choice is written at once and leaves the other cores, OK keeps what the node shows
        click(gov.listView, -75);
        // The dialog holds one spinner per core, and each starts at that core's current field;
        // freq2 belongs to the second core.
        AlertDialog d = dialog();
        Spinner s2 = (Spinner) d.findViewById(R.id.freq2);
        assertEquals(8, s2.getSelectedItemPosition());     // 1267200
        // Lets the spinners take their starting positions before one is changed.
        settle(100);
        s2.setSelection(9);                                   // 1497600
        // The new choice reaches the node at once, and only the second comma-separated field
        // changes, to 1497600.
        settle(() -> "1267200,1497600,1036800,1036800".equals(node(GOV + "ondemand/two_phase_freq")));
        // OK stores the node's current text in prefTwoPhaseFreq; the preference is written later,
        // hence the wait for it to be non-null.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> pref("prefTwoPhaseFreq") != null);
        assertEquals("1267200,1497600,1036800,1036800", pref("prefTwoPhaseFreq"));
        settle(() -> "1267 MHz, 1497 MHz, 1036 MHz, 1036 MHz".equals(summary(-75)));

        // Cancel puts the value back that the node had when the dialog opened
        click(gov.listView, -75);
        d = dialog();
        settle(100);
        ((Spinner) d.findViewById(R.id.freq4)).setSelection(0);
        // Choosing position 0 on the fourth spinner writes 300000 as the last field before any
        // button is pressed.
        settle(() -> node(GOV + "ondemand/two_phase_freq").endsWith(",300000"));
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel restores the string the node held when this dialog opened, undoing the live
        // write.
        settle(() -> "1267200,1497600,1036800,1036800".equals(node(GOV + "ondemand/two_phase_freq")));
    }

    @Test
    public void ondemandNodesOfFewerCoresAreShownAndEditedWithASpinnerAPart() throws Exception {
        // A two-field node should give two visible spinners and two that are hidden.
        setNode("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "ondemand");
        setNode(GOV + "ondemand/input_event_min_freq", "1190400");
        setNode(GOV + "ondemand/two_phase_freq", "1267200,1036800");
        // Each fixups line is split on spaces; where its second field ends in /two_phase_freq, the
        // path in its third field is seeded with the same two-core value.
        for (String fix : Files.readAllLines(Paths.get(System.getenv("DEVICE_STATE"), "fixups")))   // the stand-in's last good value too
            if (fix.split(" ")[1].endsWith("/two_phase_freq")) setNode(fix.split(" ")[2], "1267200,1036800");
        open();
        // A single-value node shows one frequency with no commas.
        assertEquals("1190 MHz", summary(-72));
        assertEquals("1267 MHz, 1036 MHz", summary(-75));

        click(gov.listView, -75);
        AlertDialog d = dialog();
        // Position 6 of the frequency list is 1036800, the second field.
        assertEquals(6, ((Spinner) d.findViewById(R.id.freq2)).getSelectedItemPosition());   // 1036800
        // Spinners for cores beyond the node's field count are GONE.
        assertEquals(View.GONE, d.findViewById(R.id.freq3).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.freq4).getVisibility());
        // Opening the dialog alone must not rewrite the node: after settling it still holds two
        // fields, not four.
        settle(300);
        assertEquals("1267200,1036800", node(GOV + "ondemand/two_phase_freq"));
    }

    @Test
    public void savedTunablesAreKeptAndBootServicePutsThemBackInTheGovernorsDir() throws Exception {
        setNode("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "ondemand");
        open();
        save(gov.listView, -79);     // optimal_freq
        save(gov.listView, -70);     // gboost, also mirrored into the conf
        save(gov.listView, -76);     // up_threshold
        // save sets the row's Boot flag and copies the node's current value into its preference.
        assertTrue(flag("prefOptFreqBoot"));
        assertEquals("1267200", pref("prefOptFreq"));
        assertEquals("90", pref("prefUpThreshold"));
        // Saving gboost also writes GBOOST=1 into the conf text.
        assertTrue(CpuPageTest.conf().contains("GBOOST=1"));

        // All three nodes are moved away from their saved values so the boot run has something to
        // restore.
        setNode(GOV + "ondemand/optimal_freq", "300000");
        setNode(GOV + "ondemand/gboost", "0");
        setNode(GOV + "ondemand/up_threshold", "50");
        boot(() -> "1267200".equals(node(GOV + "ondemand/optimal_freq")));   // the last of the three
        // Once optimal_freq is back, gboost and up_threshold must already hold the saved 1 and 90.
        assertEquals("1", node(GOV + "ondemand/gboost"));
        assertEquals("90", node(GOV + "ondemand/up_threshold"));
    }
}
