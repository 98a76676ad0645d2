/*
 * Drives the Miscellaneous page under Robolectric against the device's node files, checking which
 * rows appear, the summaries they read from kernel nodes, and what tapping, picking from a list,
 * typing or sliding writes back to nodes and preferences. Each test first prepares nodes, and
 * optionally the seed preference pairs or the tmpfs rr_interval node, and then calls open. open
 * starts StartActivity, launches MainActivity with the intent it started, and selects the drawer
 * entry. The row helpers look rows up by their negative id in the fragment's adapter, so they need
 * open to have set misc first. The After hook unmounts the tmpfs only when addBfsNode ran.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.StartActivity;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 (the Miscellaneous page) and J39 (its actions). */
public class MiscPageTest extends DeviceTest {

    /**
     * Other vibrator, lid and round-robin nodes; the tests create them only after deleting the
     * default node, or by mounting over /proc/sys/kernel.
     */
    static final String VIB1 = "/sys/devices/virtual/timed_output/vibrator/voltage_level";
    static final String HALL = "/sys/module/hall_sensor/parameters/enable";
    static final String RR = "/proc/sys/kernel/rr_interval";

    private MiscFragment misc;
    /**
     * Set by addBfsNode so that removeBfsNode unmounts /proc/sys/kernel only when a tmpfs was
     * actually mounted there.
     */
    private boolean bfs;
    /**
     * Flat pairs of key, then value; open writes each pair as a string preference. An odd length
     * would make seed[i + 1] run past the end. The default is empty, so nothing is written.
     */
    private String[] seed = {};

    /** Launcher -> MainActivity -> drawer "Miscellaneous"; waits for the rows. */
    private void open() throws Exception {
        // StartActivity is set up first because MainActivity is launched with the intent that
        // StartActivity started.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        // Preferences are written after StartActivity's setup, so these values are in place when
        // MainActivity is built.
        for (int i = 0; i < seed.length; i += 2) Preferences.putPrefString(seed[i], seed[i + 1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().visible().get();
        // The drawer position is the index of "Miscellaneous" in Preferences.entries, so it
        // follows that list's order.
        main.selectDrawerItem(Preferences.entries.indexOf("Miscellaneous"));
        // Advances the main looper by 300 ms so the fragment transaction and its loading can run
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The assignment inside the condition stores the fragment in misc as a side effect. It
        // runs only after the instanceof check passes, and the poll ends only once the adapter
        // holds at least one row.
        settle(() -> main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof MiscFragment
                && (misc = (MiscFragment) main.getFragmentManager().findFragmentById(R.id.frame_container))
                .optionsAdapter.getCount() > 0);
        settle(300);
    }

    /**
     * Flattens the adapter into one string: header rows (type 0) become "# title" and other rows
     * become "id:summary", joined by ", ". For example, header I/O followed by row -50 showing cfq
     * gives "# I/O, -50:cfq". The string serves exact-match assertions and the error text in pos.
     */
    private String rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < misc.optionsAdapter.getCount(); i++) {
            OptionItem o = (OptionItem) misc.optionsAdapter.getItem(i);
            out.add(o.getType() == 0 ? "# " + o.getTitle() : o.getId() + ":" + o.getSummary());
        }
        return String.join(", ", out);
    }

    /**
     * Linear scan that returns the first row with this id. When no row matches, it fails with the
     * whole current row list, so a missing row shows what the page did display.
     */
    private int pos(int id) {
        for (int i = 0; i < misc.optionsAdapter.getCount(); i++)
            if (((OptionItem) misc.optionsAdapter.getItem(i)).getId() == id) return i;
        throw new AssertionError("no row " + id + " in " + rows());
    }

    private OptionItem row(int id) {
        return (OptionItem) misc.optionsAdapter.getItem(pos(id));
    }

    /**
     * Builds a fresh row view with no convertView. It reflects the item at that moment but is not
     * the view attached to the list.
     */
    private View view(int id) {
        ListView lv = misc.listView;
        return lv.getAdapter().getView(pos(id), null, lv);
    }

    private void tap(int id) {
        int p = pos(id);
        // Uses the position as both the position and the id passed to the item-click listener.
        misc.listView.performItemClick(view(id), p, p);
    }

    /** Taps a row, waits for the list rebuilt with the new summary. */
    private void tapAndWait(int id, String summary) throws Exception {
        tap(id);
        // row(id) looks up the position again on every poll, so the wait still works after the
        // list is rebuilt and rows shift.
        settle(() -> summary.equals(row(id).getSummary()));
    }

    private void pick(int item) {
        // Clicks by index in the most recent dialog, so it must follow a tap that opened a list
        // dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void sh(String... cmd) throws Exception {
        // Blocks until the command exits and fails the test on any non-zero exit code; the output
        // goes to the test's own streams.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** This kernel has no BFS: a tmpfs over /proc/sys/kernel (in the stand-in's namespace) gives rr_interval. */
    private void addBfsNode() throws Exception {
        // The mount hides everything else under /proc/sys/kernel until the After hook unmounts it.
        sh("mount", "-t", "tmpfs", "bfs", "/proc/sys/kernel");
        // Set before setNode, so the unmount still happens if writing the node fails.
        bfs = true;
        setNode(RR, "6");
    }

    @After
    public void removeBfsNode() throws Exception {
        if (bfs) sh("umount", "/proc/sys/kernel");
    }

    // ---- J38 ----

    @Test
    public void pageShowsThePhonesRowsWithTheirValuesAndRebuildsOnSwipe() throws Exception {
        // Set before open so that -55 gets the saved icon while -56, which has no boot flag, does
        // not.
        Preferences.putPrefBoolean("prefFCBoot", true);
        open();
        // Default values of the device's nodes in adapter order, section headers included; there
        // is no -68 row because rr_interval does not exist yet.
        assertEquals("# I/O, -50:cfq, -51:128, -52:Enabled, -53:Disabled, # Vibration, -54:70%, "
                + "# Power, -55:Disabled, -56:Disabled, -57:Disabled, # Memory, -62:Disabled, -64:60, "
                + "# Miscellaneous, -58:Enabled, -59:cubic, -60:Disabled, -61:Disabled, "
                + "-65:battery-charging-or-full, -66:Enabled", rows());
        assertEquals(R.drawable.ic_button_saved, row(-55).getImageResource());
        assertEquals(R.drawable.ic_button_notsaved, row(-56).getImageResource());
        // For the default amp node and an unloaded module, open records path index 0 and exFAT
        // "0"; compare 1 and "1" in the next test.
        assertEquals(0, Preferences.getPrefInt("prefvibPath"));
        assertEquals("0", Preferences.getPrefString("prefExFAT"));

        ListView lv = misc.listView;
        int p = pos(-50);
        // Calls the long-click listener directly; it returns true and shows a toast for a row with
        // no help text.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, view(-50), p, p));
        assertEquals("No help for this item", ShadowToast.getTextOfLatestToast());

        // The node is changed after the page has loaded, so -64 can show 80 only after a refresh.
        setNode("/proc/sys/vm/swappiness", "80");
        View s = misc.swipeRefresh;
        long t = SystemClock.uptimeMillis();
        // Synthetic drag on the swipe-to-refresh view: down at y 10, moves in 50 px steps to 1500,
        // then up. All events share time t for both down time and event time.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1500; y += 50)
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        settle(() -> "80".equals(row(-64).getSummary()));
    }

    @Test
    public void rowsReadTheOtherNodesAndValuesOfOtherKernels() throws Exception {
        // Swaps every default node for its other form: the voltage vibrator node instead of amp,
        // and hall_sensor instead of disable_lid. The exfat module is loaded, zram0 swap is turned
        // on, each toggle is set opposite to its default, and the rr_interval node is added.
        Files.delete(Paths.get("/sys/class/timed_output/vibrator/amp"));
        Files.createDirectories(Paths.get(VIB1).getParent());
        setNode(VIB1, "2500 mV");
        Files.delete(Paths.get("/sys/module/lid/parameters/disable_lid"));
        Files.createDirectories(Paths.get(HALL).getParent());
        setNode(HALL, "0");
        sh("insmod", "/system/lib/modules/exfat.ko");
        sh("swapon", "/dev/block/zram0");
        setNode("/sys/module/sync/parameters/fsync_enabled", "N");
        setNode("/sys/kernel/fast_charge/force_fast_charge", "1");
        setNode("/sys/devices/i2c-0/0-006a/float_voltage", "4100");
        setNode("/sys/module/msm_otg/parameters/usbhost_charge_mode", "Y");
        setNode("/sys/android_touch/logo2menu", "1");
        setNode("/sys/class/leds/button-backlight/blink_buttons", "1");
        setNode("/sys/module/wakeup/parameters/enable_si_ws", "N");
        addBfsNode();
        open();
        // Every toggle now reads the opposite of the first test, -56 shows the float voltage with
        // an mV suffix, and the rr_interval row -68 appears with 6.
        assertEquals("# I/O, -50:cfq, -51:128, -52:Disabled, -53:Enabled, # Vibration, -54:81%, "
                + "# Power, -55:Enabled, -56:4100mV, -57:Enabled, # Memory, -62:Enabled, -64:60, "
                + "# Miscellaneous, -58:Disabled, -59:cubic, -60:Enabled, -61:Enabled, "
                + "-65:battery-charging-or-full, -66:Disabled, -68:6", rows());
        // With the voltage node, "2500 mV" gives the vibration slider a maximum of 1900 and a
        // progress of 1300.
        assertEquals(1900, row(-54).getMax());
        assertEquals(1300, row(-54).getProgress());
        // Path index 1 in both preferences records that the second node form was the one found.
        assertEquals(1, Preferences.getPrefInt("prefvibPath"));
        assertEquals(1, Preferences.getPrefInt("preflidPath"));
        assertEquals("1", Preferences.getPrefString("prefExFAT"));
    }

    @Test
    public void rowsWithoutTheirNodesAndTheMemoryAndExFatRowsOnHtcAreLeftOut() throws Exception {
        // Deletes every optional node, so each row backed by one of them should disappear.
        for (String n : new String[]{"/sys/kernel/fast_charge/force_fast_charge", "/sys/devices/i2c-0/0-006a/float_voltage",
                "/sys/module/msm_otg/parameters/usbhost_charge_mode", "/sys/module/lid/parameters/disable_lid",
                "/sys/module/sync/parameters/fsync_enabled",
                "/sys/class/timed_output/vibrator/amp", "/sys/android_touch/logo2menu",
                "/sys/class/leds/button-backlight/blink_buttons", "/sys/class/leds/charging/trigger",
                "/sys/module/wakeup/parameters/enable_si_ws"})
            Files.delete(Paths.get(n));
        // Seeded so these values are in place before MainActivity starts, giving an HTC sub
        // version and device name.
        seed = new String[]{"prefSubVersion", "HTC", "prefDeviceName", "HTC_One_m8"};
        open();
        // Only the scheduler, read-ahead and TCP rows remain; the memory and exFAT rows are left
        // out on HTC even though their nodes were not deleted.
        assertEquals("# I/O, -50:cfq, -51:128, # Miscellaneous, -59:cubic", rows());
    }

    // ---- J39 ----

    @Test
    public void dialogsWriteThePickedValue() throws Exception {
        open();
        tap(-50);
        // Index 1 picked next is deadline.
        assertArrayEquals(new String[]{"noop", "deadline", "row", "cfq", "bfq", "fiops", "sio"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        pick(1);
        // Index 4 of the read-ahead dialog ends up as 2048 in read_ahead_kb.
        tap(-51);
        pick(4);
        tap(-59);
        assertArrayEquals(new String[]{"cubic", "reno", "westwood"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        pick(2);
        tap(-65);
        // Index 3 selects battery-full; index 1 for -56 selects 4100.
        pick(3);
        tap(-56);
        pick(1);
        // Only the last row's summary is awaited before the node and preference checks that
        // follow.
        settle(() -> "4100mV".equals(row(-56).getSummary()));
        // The scheduler and charging trigger nodes list every choice and put the active one in
        // brackets.
        assertEquals("noop [deadline] row cfq bfq fiops sio", node("/sys/block/mmcblk0/queue/scheduler"));
        assertEquals("2048", node("/sys/block/mmcblk0/queue/read_ahead_kb"));
        assertEquals("westwood", node("/proc/sys/net/ipv4/tcp_congestion_control"));
        assertEquals("none battery-charging-or-full battery-charging [battery-full]", node("/sys/class/leds/charging/trigger"));
        assertEquals("4100", node("/sys/devices/i2c-0/0-006a/float_voltage"));
        assertEquals(Arrays.asList("deadline", "2048", "westwood", "battery-full", "4100"), Arrays.asList(
                Preferences.getPrefString("prefSched"), Preferences.getPrefString("prefReadahead"),
                Preferences.getPrefString("prefTCPCong"), Preferences.getPrefString("prefChargeLED"),
                Preferences.getPrefString("prefBLE")));
        assertEquals("deadline", row(-50).getSummary());
        assertEquals("westwood", row(-59).getSummary());
        assertEquals("battery-full", row(-65).getSummary());

        // An empty list node: the root shell's read is tried instead, and the dialog still opens.
        Files.write(Paths.get("/proc/sys/net/ipv4/tcp_available_congestion_control"), new byte[0]);
        tap(-59);
        // The dialog opens with a single empty item.
        assertArrayEquals(new String[]{""}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void togglesFlipTheNodeStoreItAndClearTheBootFlag() throws Exception {
        // keys, the taps below, expect and nodes share one order, so index i of each refers to the
        // same row.
        String[] keys = {"prefFsync", "prefFC", "prefOTGC", "prefLid", "prefL2M", "prefBLN", "prefSensorInd"};
        for (String k : keys) Preferences.putPrefBoolean(k + "Boot", true);
        open();
        tapAndWait(-52, "Disabled");
        tapAndWait(-55, "Enabled");
        tapAndWait(-57, "Enabled");
        tapAndWait(-58, "Disabled");
        tapAndWait(-60, "Enabled");
        tapAndWait(-61, "Enabled");
        tapAndWait(-66, "Disabled");
        // Each value uses its node's own format: Y/N for module parameters and 1/0 elsewhere. For
        // example, turning the lid row -58 to Disabled writes Y to disable_lid.
        String[] expect = {"N", "1", "Y", "Y", "1", "1", "N"};
        String[] nodes = {"/sys/module/sync/parameters/fsync_enabled", "/sys/kernel/fast_charge/force_fast_charge",
                "/sys/module/msm_otg/parameters/usbhost_charge_mode", "/sys/module/lid/parameters/disable_lid",
                "/sys/android_touch/logo2menu", "/sys/class/leds/button-backlight/blink_buttons",
                "/sys/module/wakeup/parameters/enable_si_ws"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(nodes[i], expect[i], node(nodes[i]));
            assertEquals(keys[i], expect[i], Preferences.getPrefString(keys[i]));
            // Each toggle also clears the apply-at-boot flag that was set before open.
            assertFalse(keys[i], Preferences.getPrefBoolean(keys[i] + "Boot"));
        }
        // and back: 1 -> 0, N -> Y
        tapAndWait(-55, "Disabled");
        tapAndWait(-52, "Enabled");
        assertEquals("0", node(nodes[1]));
        assertEquals("Y", node(nodes[0]));
        assertEquals("Y", Preferences.getPrefString("prefFsync"));
    }

    @Test
    public void lidToggleUsesTheLidNodeThatExists() throws Exception {
        // Only the hall_sensor node exists, so the lid toggle must use it.
        Files.delete(Paths.get("/sys/module/lid/parameters/disable_lid"));
        Files.createDirectories(Paths.get(HALL).getParent());
        setNode(HALL, "1");
        open();
        tapAndWait(-58, "Disabled");
        // Disabling writes 0 to the enable node, the opposite sense of the Y that disable_lid
        // gets, and does not create disable_lid.
        assertEquals("0", node(HALL));
        assertFalse(exists("/sys/module/lid/parameters/disable_lid"));
    }

    @Test
    public void exFatLoadsAndUnloadsTheModule() throws Exception {
        Preferences.putPrefBoolean("prefExFATBoot", true);
        open();
        tapAndWait(-53, "Enabled");
        assertTrue(commands().contains("insmod /system/lib/modules/exfat.ko"));
        // DEVICE_STATE names a directory whose modules file lists the loaded modules; after insmod
        // it starts with "exfat ".
        assertTrue(node(System.getenv("DEVICE_STATE") + "/modules").startsWith("exfat "));
        assertEquals("1", Preferences.getPrefString("prefExFAT"));
        assertFalse(Preferences.getPrefBoolean("prefExFATBoot"));
        tapAndWait(-53, "Disabled");
        // After rmmod the modules file is empty.
        assertEquals("", node(System.getenv("DEVICE_STATE") + "/modules"));
        assertEquals("0", Preferences.getPrefString("prefExFAT"));
        assertTrue(commands().contains("rmmod exfat"));
    }

    @Test
    public void zramSwitchesAllFourDevicesOnAndOff() throws Exception {
        Preferences.putPrefBoolean("prefzRam0Boot", true);
        open();
        tapAndWait(-62, "Enabled");
        String swaps = node("/proc/swaps");
        // The single -62 row turns swap on for zram0 through zram3 at once.
        for (int i = 0; i < 4; i++) assertTrue(swaps, swaps.contains("/dev/block/zram" + i));
        // The preference stores the command word with a trailing space, "swapon " or "swapoff ".
        assertEquals("swapon ", Preferences.getPrefString("prefzRam0"));
        assertFalse(Preferences.getPrefBoolean("prefzRam0Boot"));
        tapAndWait(-62, "Disabled");
        assertFalse(node("/proc/swaps").contains("zram"));
        assertEquals("swapoff ", Preferences.getPrefString("prefzRam0"));
    }

    @Test
    public void valueDialogsWriteTheTypedNumber() throws Exception {
        // rr_interval must exist before open, or row -68 is never built.
        addBfsNode();
        open();
        tap(-64);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(d).getView();
        // The field's hint carries the current node value, 60 for swappiness and 6 for rr_interval
        // below.
        assertEquals("60", input.getHint().toString());
        input.setText("30");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> "30".equals(row(-64).getSummary()));
        assertEquals("30", node("/proc/sys/vm/swappiness"));
        assertEquals("30", Preferences.getPrefString("prefSwappiness"));

        tap(-68);
        d = ShadowAlertDialog.getLatestAlertDialog();
        input = (EditText) shadowOf(d).getView();
        assertEquals("6", input.getHint().toString());
        input.setText("10");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> "10".equals(row(-68).getSummary()));
        assertEquals("10", node(RR));
        assertEquals("10", Preferences.getPrefString("prefBFSRRInterval"));
    }

    private void slide(int progress) throws Exception {
        // Works on a freshly built row view, not the one attached to the list.
        SeekBar bar = view(-54).findViewById(R.id.seekBar);
        bar.setProgress(progress);
        // The page writes on release, so the stop-tracking callback is called directly;
        // setProgress alone does not trigger the write.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void vibrationSliderWritesTheStrengthOnRelease() throws Exception {
        Preferences.putPrefBoolean("prefVibBoot", true);
        open();
        slide(45);
        assertEquals("45", node("/sys/class/timed_output/vibrator/amp"));
        assertEquals("45", Preferences.getPrefString("prefVib"));
        assertFalse(Preferences.getPrefBoolean("prefVibBoot"));
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Releasing the slider also runs the vibrator for 280 ms.
        assertEquals(280, shadowOf(v).getMilliseconds());
    }

    @Test
    public void vibrationSliderOnTheVoltageNodeIsOffsetAndRounded() throws Exception {
        Files.delete(Paths.get("/sys/class/timed_output/vibrator/amp"));
        Files.createDirectories(Paths.get(VIB1).getParent());
        setNode(VIB1, "2500");
        open();
        assertTrue(suLog().contains("chmod 666 " + VIB1));   // the node found is the one made writable
        // On the voltage node, progress 650 is not written as is: the node and the preference both
        // get 1800.
        slide(650);
        assertEquals("1800", node(VIB1));
        assertEquals("1800", Preferences.getPrefString("prefVib"));
    }
}
