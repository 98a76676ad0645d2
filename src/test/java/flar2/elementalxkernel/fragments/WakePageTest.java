/*
 * Tests the Wake page: which gesture rows appear for the nodes present and the device name, the
 * dialogs and toggles each row opens, and the save icons that keep values for boot. open() fills
 * main and list. pos(), summary(), rowView() and tap() then find rows by their negative ids. pos()
 * returns -1 when a row is absent. Each action is checked three ways: in the node files, in the
 * preferences, and in /system/etc/elementalx.conf. Work that lands after a click is waited for
 * with settle() or waitSummary().
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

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

/** Wake page (J28-J35) and its apply-on-boot rows (J49). */
public class WakePageTest extends DeviceTest {

    private static final String T = "/sys/android_touch/";
    /**
     * This node takes "Y" and "N" instead of "1" and "0"; the power key row writes it together
     * with T + "pwrkey_suspend".
     */
    private static final String QPNP = "/sys/module/qpnp_power_on/parameters/pwrkey_suspend";
    private static final String DT2S = "/sys/android_key/doubletap2sleep";
    private MainActivity main;
    private ListView list;

    /** Launches the app (device name replaced if given) and opens the Wake page from the drawer. */
    private void open(String device) throws Exception {
        main = launchApp();
        // The name is stored after launch but before the page opens. The One M8 and One S tests
        // depend on the page picking up that name.
        if (device != null) Preferences.putPrefString("prefDeviceName", device);
        list = (ListView) openPage(main, "Wake").getView().findViewById(R.id.list);
        // The assertions need the adapter filled, so open() polls until it holds more than one
        // row.
        settle(() -> list.getAdapter().getCount() > 1);
    }

    private int pos(int id) {
        return pos(list.getAdapter(), id);
    }

    private String summary(int id) {
        // A missing row gives null, so waitSummary keeps polling instead of failing on a bad
        // position.
        return pos(id) < 0 ? null : ((OptionItem) list.getAdapter().getItem(pos(id))).getSummary();
    }

    private View rowView(int id) {
        return list.getAdapter().getView(pos(id), null, list);
    }

    private void tap(int id) {
        int p = pos(id);
        // The row's position doubles as its id. Idling the main looper runs what the click posted,
        // such as showing a dialog.
        list.performItemClick(rowView(id), p, p);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitSummary(int id, String want) throws Exception {
        settle(() -> want.equals(summary(id)));
    }

    private String s(int res) {
        return main.getString(res);
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(int id, int item, String summary) throws Exception {
        tap(id);
        shadowOf(dialog()).clickOnItem(item);
        waitSummary(id, summary);
    }


    @Test
    public void pageListsTheRowsTheNodesAllowWithTheirCurrentValues() throws Exception {
        setNode(T + "doubletap2wake", "1");
        // 5 is binary 0101, bits 0 and 2, which the page shows as right and up.
        setNode(T + "sweep2wake", "5");
        setNode(T + "sweep2sleep", "2");
        setNode(DT2S, "3");
        setNode(T + "pocket_detect", "1");
        setNode(T + "vib_strength", "31");
        setNode(T + "orientation", "1");
        setNode(T + "wake_timeout", "5");
        setNode(QPNP, "Y");
        setNode(T + "pwrkey_suspend", "1");
        // Without this node the logo-to-wake row (-47) is not listed.
        new File(T + "logo2wake").delete();
        open(null);

        assertEquals(s(R.string.enabled_bottom_screen), summary(-37));
        assertEquals(s(R.string.right) + ", " + s(R.string.up), summary(-36));
        assertEquals(s(R.string.enabled_left), summary(-35));
        assertEquals(s(R.string.enabled_recents_button), summary(-38));
        assertEquals(s(R.string.enabled), summary(-39));
        assertEquals(s(R.string.disabled), summary(-40));
        assertEquals("52%", summary(-41));
        assertEquals(s(R.string.s2s_disable_landscape), summary(-42));
        // The minutes text is appended straight after the number, with no space.
        assertEquals("5" + s(R.string.wake_timeout_minutes), summary(-44));
        assertEquals(s(R.string.enabled), summary(-45));
        assertEquals(s(R.string.disabled), summary(-46));
        // The master toggle is for the One M8 (or before API 21); a missing node gives no row.
        assertEquals(-1, pos(-30));
        assertEquals(-1, pos(-47));
    }

    @Test
    public void doubleTapToWakeDialogWritesTheChosenMode() throws Exception {
        // Preset so the test shows that choosing a mode takes the row off boot.
        Preferences.putPrefBoolean("prefDT2WBoot", true);
        open(null);
        choose(-37, 2, s(R.string.enabled_full_screen));
        assertEquals("2", node(T + "doubletap2wake"));
        assertEquals("2", Preferences.getPrefString("prefDT2W"));
        assertFalse(Preferences.getPrefBoolean("prefDT2WBoot"));
    }

    @Test
    public void sweepToWakeDialogStartsFromTheBitmaskAndWritesTheTickedDirections() throws Exception {
        setNode(T + "sweep2wake", "5");
        open(null);
        tap(-36);
        // Item i is ticked exactly when bit i of 5 is set, so items 0 and 2 are ticked.
        for (int i = 0; i < 4; i++) assertEquals(i % 2 == 0, dialog().getListView().isItemChecked(i));
        shadowOf(dialog()).clickOnItem(0);
        shadowOf(dialog()).clickOnItem(1);
        // These clicks flip items 0, 1 and 3: right off, left on, down on, with up still on. That
        // leaves bits 1, 2 and 3, so 2 + 4 + 8 = 14.
        shadowOf(dialog()).clickOnItem(3);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitSummary(-36, s(R.string.left) + ", " + s(R.string.up) + ", " + s(R.string.down));
        assertEquals("14", node(T + "sweep2wake"));
        assertEquals("14", Preferences.getPrefString("prefS2W"));
    }

    @Test
    public void sweepToSleepAndItsOrientationDialogsWriteTheChosenIndex() throws Exception {
        open(null);
        choose(-35, 3, s(R.string.enabled_both));
        assertEquals("3", node(T + "sweep2sleep"));
        assertEquals("3", Preferences.getPrefString("prefS2S"));

        choose(-42, 2, s(R.string.s2s_disable_portrait));
        assertEquals("2", node(T + "orientation"));
        assertEquals("2", Preferences.getPrefString("prefOrient"));
    }

    @Test
    public void doubleTapToSleepDialogWritesTheChosenButton() throws Exception {
        open(null);
        choose(-38, 2, s(R.string.enabled_home_button));
        assertEquals("2", node(DT2S));
        assertEquals("2", Preferences.getPrefString("prefDT2S"));
    }

    @Test
    public void wakeTimeoutDialogShowsTheCurrentValueAndWritesTheTypedMinutes() throws Exception {
        setNode(T + "wake_timeout", "3");
        open(null);
        tap(-44);
        // The dialog's view is the text field. It shows the current value as a hint and starts
        // empty.
        EditText field = (EditText) shadowOf(dialog()).getView();
        assertEquals("3", field.getHint().toString());
        field.setText("10");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitSummary(-44, "10" + s(R.string.wake_timeout_minutes));
        assertEquals("10", node(T + "wake_timeout"));
        assertEquals("10", Preferences.getPrefString("prefWTO"));
    }

    @Test
    public void simpleTogglesFlipTheirNodesBothWays() throws Exception {
        open(null);
        // The settle below waits only on rows -47 and -45. The node and preference checks after it
        // rely on the other taps having landed by then.
        for (int id : new int[]{-39, -40, -43, -45, -46, -47}) tap(id);
        settle(() -> s(R.string.enabled).equals(summary(-47)) && s(R.string.enabled).equals(summary(-45)));
        for (String n : new String[]{"pocket_detect", "camera_gesture", "shortsweep", "pwrkey_suspend", "lid_suspend", "logo2wake"})
            assertEquals(n, "1", node(T + n));
        // Enabling the power key row writes "Y" here and "1" to T + "pwrkey_suspend"; the second
        // tap below writes "N" and "0".
        assertEquals("Y", node(QPNP));
        for (String k : new String[]{"prefPD", "prefWGCam", "prefShortSweep", "prefWGLid", "prefL2W"})
            assertEquals(k, "1", Preferences.getPrefString(k));

        tap(-45);
        waitSummary(-45, s(R.string.disabled));
        assertEquals("N", node(QPNP));
        assertEquals("0", node(T + "pwrkey_suspend"));
    }

    @Test
    public void vibrationSliderWritesOnReleaseAndBuzzesForThatLong() throws Exception {
        Preferences.putPrefBoolean("prefWGVibBoot", true);
        open(null);
        SeekBar bar = (SeekBar) rowView(-41).findViewById(R.id.seekBar);
        // Setting progress writes nothing. Only the stop-tracking callback, called by hand here,
        // writes the value and vibrates.
        bar.setProgress(45);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("45", node(T + "vib_strength"));
        assertEquals("45", Preferences.getPrefString("prefWGVib"));
        assertFalse(Preferences.getPrefBoolean("prefWGVibBoot"));
        Vibrator vib = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // The slider value, 45, is also how many milliseconds the phone vibrates.
        assertEquals(45, shadowOf(vib).getMilliseconds());
    }

    @Test
    public void oneM8ListsTheMasterToggleAndTogglesDoubleTapWithoutADialog() throws Exception {
        // On this device name the page lists the master toggle (-30), and double tap becomes a
        // plain toggle instead of a dialog.
        open("HTC_One_m8");
        tap(-30);
        tap(-37);
        settle(() -> s(R.string.enabled).equals(summary(-30)) && s(R.string.enabled).equals(summary(-37)));
        assertEquals("1", node(T + "wake_gestures"));
        assertEquals("1", node(T + "doubletap2wake"));
        assertEquals("1", Preferences.getPrefString("prefWG"));
        rowView(-30).findViewById(R.id.save_button).performClick();
        assertTrue(Preferences.getPrefBoolean("prefWGBoot"));
        // The line ends on both sides of the match make WG=1 a whole line of the boot config.
        assertTrue(node("/system/etc/elementalx.conf").contains("\nWG=1\n"));
    }

    @Test
    public void withoutWakeGesturesSweepAndDoubleTapArePlainToggles() throws Exception {
        // Without the wake_gestures node, sweep-to-sleep (-35) is not listed, and both sweep and
        // double tap toggle straight to "1".
        new File(T + "wake_gestures").delete();
        open(null);
        assertEquals(-1, pos(-35));
        tap(-36);
        tap(-37);
        settle(() -> s(R.string.enabled).equals(summary(-36)) && s(R.string.enabled).equals(summary(-37)));
        assertEquals("1", node(T + "sweep2wake"));
        assertEquals("1", node(T + "doubletap2wake"));
        assertEquals("1", Preferences.getPrefString("prefS2W"));
    }

    @Test
    public void oneSChoosesTheDoubleTapButtonAndTheSweepModeInDialogs() throws Exception {
        new File(T + "wake_gestures").delete();
        // On the One S, 3 is shown as the recents button; the dialog writes the chosen item's
        // index.
        setNode(T + "doubletap2wake", "3");
        open("HTC_One_S");
        assertEquals(s(R.string.enabled_recents_button), summary(-37));
        choose(-37, 1, s(R.string.enabled_back_button));
        assertEquals("1", node(T + "doubletap2wake"));
        choose(-36, 2, s(R.string.enabled_s2s_only));
        assertEquals("2", node(T + "sweep2wake"));
        assertEquals("2", Preferences.getPrefString("prefS2W"));
    }

    @Test
    public void textDoubleTapNodeCyclesOnOffThroughAuto() throws Exception {
        String tegra = "/sys/devices/platform/tegra-i2c.3/i2c-3/3-0010/doubletap2wake";
        // With all three touch nodes gone, the page finds this node and saves it as path 3.
        for (String n : new String[]{"wake_gestures", "sweep2wake", "doubletap2wake"}) new File(T + n).delete();
        new File(tegra).getParentFile().mkdirs();
        setNode(tegra, "ON");
        open(null);
        assertEquals(3, Preferences.getPrefInt("prefdt2wPath"));
        assertEquals(s(R.string.disabled), summary(-37));
        // The page shows "ON" as disabled. A tap writes "AUTO", shown as enabled, and the next tap
        // writes "OFF".
        tap(-37);
        waitSummary(-37, s(R.string.enabled));
        assertEquals("AUTO", node(tegra));
        tap(-37);
        waitSummary(-37, s(R.string.disabled));
        assertEquals("OFF", node(tegra));
        assertEquals("OFF", Preferences.getPrefString("prefDT2W"));
    }

    @Test
    public void saveIconsKeepTheLiveValuesInTheBootConfigAndBootPutsThemBack() throws Exception {
        // Columns: row id, node, value preset in the node, expected boot config line, preference
        // key.
        String[][] rows = {
                {"-37", T + "doubletap2wake", "1", "DT2W=1", "prefDT2W"},
                {"-36", T + "sweep2wake", "5", "S2W=5", "prefS2W"},
                {"-35", T + "sweep2sleep", "2", "S2S=2", "prefS2S"},
                {"-38", DT2S, "3", "DT2S=3", "prefDT2S"},
                {"-39", T + "pocket_detect", "1", "POCKET=1", "prefPD"},
                {"-40", T + "camera_gesture", "1", "CAM=1", "prefWGCam"},
                {"-41", T + "vib_strength", "35", "WVIB=35", "prefWGVib"},
                {"-42", T + "orientation", "2", "ORIENTATION=2", "prefOrient"},
                {"-43", T + "shortsweep", "1", "SHORTSWEEP=1", "prefShortSweep"},
                {"-44", T + "wake_timeout", "9", "TIMEOUT=9", "prefWTO"},
                {"-45", QPNP, "Y", "PWR_KEY=1", "prefPwrKeySuspend"},
                {"-46", T + "lid_suspend", "1", "LID_SUS=1", "prefWGLid"},
                {"-47", T + "logo2wake", "1", "LOGO2WAKE=1", "prefL2W"}};
        // Nodes are set before the page opens, so each save icon keeps these live values.
        for (String[] r : rows) setNode(r[1], r[2]);
        open(null);
        for (String[] r : rows) rowView(Integer.parseInt(r[0])).findViewById(R.id.save_button).performClick();

        String conf = node("/system/etc/elementalx.conf");
        for (String[] r : rows) {
            assertTrue(r[3], conf.contains("\n" + r[3] + "\n"));
            assertTrue(r[4], Preferences.getPrefBoolean(r[4] + "Boot"));
            // The preference holds the node's own text, such as "Y" for the power key, while the
            // config line for that row reads PWR_KEY=1.
            assertEquals(r[4], r[2], Preferences.getPrefString(r[4]));
        }
        // Plain contains(), not whole lines, so these keys may sit anywhere in the config.
        assertTrue(conf.contains("SWEEP2WAKE=5") && conf.contains("VIB_STRENGTH=35"));

        // A second tap takes the row off boot and keeps the value it had.
        rowView(-44).findViewById(R.id.save_button).performClick();
        assertFalse(Preferences.getPrefBoolean("prefWTOBoot"));
        assertEquals("9", Preferences.getPrefString("prefWTO"));

        resetDevice();
        boot(() -> {
            // Row -44 is left out, as it was taken off boot above.
            for (String[] r : rows) if (!r[0].equals("-44") && !r[2].equals(node(r[1]))) return false;
            return true;
        });
        // With -44 off boot, the timeout node reads 0 after boot and is not put back to 9.
        assertEquals("0", node(T + "wake_timeout"));
    }
}
