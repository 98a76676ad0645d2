/*
 * Tests the Sound page against the sound_control_3 nodes. It covers reading gains and the lock
 * state, writing each slider in its node's format with the lock opened, toggling the lock, rows
 * that depend on the device name, a recycled row view, and saving rows for boot replay. open
 * launches the app, optionally sets the device name, opens the page from the drawer and waits for
 * more than one row. The inherited pos returns -1 for a missing row, which the Nexus6 checks rely
 * on. slide sets a seek bar's progress, calls the release callback and returns the value label.
 */
package flar2.elementalxkernel.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sound page (J37) and its apply-on-boot rows (J49). */
public class SoundPageTest extends DeviceTest {

    /**
     * A prefix rather than a directory: node names are appended right after "gpl_".
     */
    private static final String S = "/sys/kernel/sound_control_3/gpl_";
    private MainActivity main;
    private ListView list;

    /** Launches the app, sets the device name if given, and opens the Sound page from the drawer. */
    private void open(String device) throws Exception {
        main = launchApp();
        // The device name is written after launch but before the page is opened, so the page sees
        // it when building its rows.
        if (device != null) Preferences.putPrefString("prefDeviceName", device);
        list = (ListView) openPage(main, "Sound").getView().findViewById(R.id.list);
        settle(() -> list.getAdapter().getCount() > 1);
    }

    private int pos(int id) {
        return pos(list.getAdapter(), id);
    }

    private OptionItem item(int id) {
        return (OptionItem) list.getAdapter().getItem(pos(id));
    }

    private View rowView(int id) {
        return list.getAdapter().getView(pos(id), null, list);
    }

    private void tap(int id) {
        int p = pos(id);
        list.performItemClick(rowView(id), p, p);
        // Idles the main looper so the click's work runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the row's slider to progress and lets go; returns the label shown while dragging. */
    private String slide(int id, int progress) {
        return slide(rowView(id), progress);
    }

    private String slide(View row, int progress) {
        SeekBar bar = (SeekBar) row.findViewById(R.id.seekBar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The label is read after release.
        return ((TextView) row.findViewById(R.id.tvValue)).getText().toString();
    }

    private String s(int res) {
        return main.getString(res);
    }


    @Test
    public void pageShowsTheLockAndTheGainsReadFromTheNodes() throws Exception {
        setNode(S + "sound_control_locked", "2");
        setNode(S + "headphone_gain", "250 250");
        setNode(S + "headphone_pa_gain", "40 40");
        setNode(S + "speaker_gain", "3 3");
        setNode(S + "mic_gain", "5");
        setNode(S + "cam_mic_gain", "254");
        open(null);
        // Loading the page leaves prefSoundLocked at "0" even though the node reads 2 and the row
        // shows locked.
        assertEquals("0", Preferences.getPrefString("prefSoundLocked"));
        assertEquals(s(R.string.locked), item(-805).getSummary());
        // Paired node values show as one gain: "250 250" reads as -6 with the slider at 24, and
        // the camcorder mic's 254 reads as -2 at 28, while speaker 3 and mic 5 show unchanged.
        assertEquals(s(R.string.gain) + "-6", item(-803).getSummary());
        assertEquals(24, item(-803).getProgress());
        assertEquals(s(R.string.power_amp_gain) + "-2", item(-804).getSummary());
        assertEquals(4, item(-804).getProgress());
        assertEquals(s(R.string.speaker_gain) + "3", item(-802).getSummary());
        assertEquals(s(R.string.handset_mic_gain) + "5", item(-800).getSummary());
        assertEquals(s(R.string.camcorder_mic_gain) + "-2", item(-801).getSummary());
        assertEquals(28, item(-801).getProgress());
    }

    /** Row, slider position, label shown, node, what the node then shows, the line written (kept for boot). */
    private static final String[][] GAINS = {
            {"-803", "35", "gain", "headphone_gain", "5 5", "5 5 4294967285", "PREF_SOUND_HEADPHONE_GAIN"},
            {"-802", "25", "speaker_gain", "speaker_gain", "251 251", "251 251 4294966793", "PREF_SOUND_SPEAKER_GAIN"},
            {"-800", "40", "handset_mic_gain", "mic_gain", "10", "10 4294967285", "PREF_SOUND_MIC_GAIN"},
            {"-801", "20", "camcorder_mic_gain", "cam_mic_gain", "246", "246 4294967049", "PREF_SOUND_CAM_GAIN"},
            {"-804", "10", "power_amp_gain", "headphone_pa_gain", "34 34", "34 34 4294967227", "PREF_SOUND_HEADPHONE_PA_GAIN"}};

    @Test
    public void slidersWriteEachNodeInItsOwnFormatWithTheLockOpened() throws Exception {
        open(null);
        // Label expected for each GAINS row in order; for example, headphone at progress 35 shows
        // 5 and writes "5 5", and speaker at 25 shows -5 and writes "251 251".
        String[] labels = {"5", "-5", "10", "-10", "4"};
        for (int i = 0; i < GAINS.length; i++) {
            String[] g = GAINS[i];
            // Resolves the label's string resource from its name in column 2.
            int label = main.getResources().getIdentifier(g[2], "string", main.getPackageName());
            assertEquals(s(label) + labels[i], slide(Integer.parseInt(g[0]), Integer.parseInt(g[1])));
            assertEquals(g[4], node(S + g[3]));
            assertEquals(g[5], Preferences.getPrefString(g[6]));
        }
        assertEquals("0", node(S + "sound_control_locked"));
        // In the root shell log, the unlock write comes before the first gain write.
        assertTrue(suLog().indexOf("echo 0 > " + S + "sound_control_locked")
                < suLog().indexOf("echo 5 5 4294967285 > " + S + "headphone_gain"));
    }

    @Test
    public void aSliderRowScrolledAwayAndBackWritesNothingAndShowsTheValueLastSet() throws Exception {
        open(null);
        tap(-805);
        // The lock is closed first, so any write made later would have to open it.
        settle(() -> "2".equals(node(S + "sound_control_locked")));
        View row = rowView(-803);
        row.findViewById(R.id.save_button).performClick();
        slide(row, 40);
        assertEquals("10 10", node(S + "headphone_gain"));
        // Scrolling: the list binds the same row view to the speaker slider, which is then dragged, and back.
        list.getAdapter().getView(pos(-802), row, list);
        slide(row, 35);
        assertEquals("5 5", node(S + "speaker_gain"));
        // Binding the view back to -803 writes nothing: headphone stays at "10 10" and the lock at
        // 2, while the slider and label come back to 40 and 10.
        list.getAdapter().getView(pos(-803), row, list);
        assertEquals("10 10", node(S + "headphone_gain"));
        assertEquals("2", node(S + "sound_control_locked"));
        assertEquals(40, ((SeekBar) row.findViewById(R.id.seekBar)).getProgress());
        assertEquals(s(R.string.gain) + "10", ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
        assertEquals(R.drawable.ic_button_notsaved, item(-803).getImageResource());
    }

    @Test
    public void lockToggleFlipsTheNodeAndASliderLocksItAgainOnRelease() throws Exception {
        Preferences.putPrefBoolean("prefSoundLockedBoot", true);
        open(null);
        tap(-805);
        settle(() -> s(R.string.locked).equals(item(-805).getSummary()));
        assertEquals("2", node(S + "sound_control_locked"));
        assertEquals("2", Preferences.getPrefString("prefSoundLocked"));
        assertFalse(Preferences.getPrefBoolean("prefSoundLockedBoot"));

        slide(-800, 33);
        // Progress 33 on the mic writes "3", and the lock node is back at 2 afterwards.
        assertEquals("3", node(S + "mic_gain"));
        assertEquals("2", node(S + "sound_control_locked"));

        tap(-805);
        settle(() -> s(R.string.not_locked).equals(item(-805).getSummary()));
        assertEquals("0", node(S + "sound_control_locked"));
    }

    @Test
    public void powerAmpFollowsTheNexus7ScaleAndIsHiddenWithTheSpeakerOnNexus6() throws Exception {
        setNode(S + "headphone_pa_gain", "20 20");
        open("Nexus7");
        // On Nexus7 the power amp uses another scale: "20 20" shows as 2, and progress 10 writes
        // "18 18".
        assertEquals(s(R.string.power_amp_gain) + "2", item(-804).getSummary());
        slide(-804, 10);
        assertEquals("18 18", node(S + "headphone_pa_gain"));

        // Launches the app a second time with the other device name.
        open("Nexus6");
        // On Nexus6 both the power amp and speaker rows are missing, while the headphone row
        // remains.
        assertEquals(-1, pos(-804));
        assertEquals(-1, pos(-802));
        assertTrue(pos(-803) > 0);
    }

    @Test
    public void saveIconsMarkTheRowsForBootAndBootWritesTheKeptGains() throws Exception {
        open(null);
        // Every gain is moved and the lock closed before saving, so boot has non-default values to
        // write back.
        for (String[] g : GAINS) slide(Integer.parseInt(g[0]), Integer.parseInt(g[1]));
        tap(-805);
        settle(() -> s(R.string.locked).equals(item(-805).getSummary()));
        for (int id : new int[]{-800, -801, -802, -803, -804, -805})
            rowView(id).findViewById(R.id.save_button).performClick();
        assertTrue(Preferences.getPrefBoolean("prefSoundLockedBoot"));
        for (String[] g : GAINS) assertTrue(g[6], Preferences.getPrefBoolean(g[6] + "Boot"));

        // Resets the nodes so that only the boot replay can bring the saved values back; the wait
        // ends when the lock reads 2.
        resetDevice();
        boot(() -> "2".equals(node(S + "sound_control_locked")));
        for (String[] g : GAINS) assertEquals(g[4], node(S + g[3]));
    }
}
