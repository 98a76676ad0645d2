/*
 * Robolectric tests for the save icons on the Miscellaneous page and for BootService putting saved
 * values back. open launches the app, opens the page and waits for MiscFragment's options adapter
 * to fill; save taps a row's save icon, found by id. Results are checked in the preference, its
 * Boot flag and the lines of the conf file. The first test then resets the device, sends
 * BOOT_COMPLETED to BootReceiver, runs the BootService it starts and checks the nodes. sh runs
 * real host commands, and the first test mounts a tmpfs over /proc/sys/kernel, which the @After
 * method unmounts.
 */
package flar2.elementalxkernel.fragments;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.boot.BootReceiver;
import flar2.elementalxkernel.boot.BootService;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J49: the save icon of the Miscellaneous rows, and BootService putting the saved values back. */
public class MiscBootTest extends DeviceTest {

    static final String CONF = "/system/etc/elementalx.conf";
    static final String SCHED = "/sys/block/mmcblk0/queue/scheduler";
    static final String RR = "/proc/sys/kernel/rr_interval";

    private MiscFragment misc;
    /**
     * Set only after the tmpfs is mounted, so removeBfsNode unmounts only what this test mounted.
     */
    private boolean bfs;

    private void open() throws Exception {
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        MainActivity main = launchApp();
        openPage(main, "Miscellaneous");
        // Polls until the container holds a MiscFragment with rows, and assigns misc inside the
        // check because the fragment exists only after the page opens.
        settle(() -> main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof MiscFragment
                && (misc = (MiscFragment) main.getFragmentManager().findFragmentById(R.id.frame_container))
                .optionsAdapter.getCount() > 0);
        settle(300);
    }

    private int pos(int id) {
        // Throws instead of returning -1, so a missing row fails the test at once.
        for (int i = 0; i < misc.optionsAdapter.getCount(); i++)
            if (((OptionItem) misc.optionsAdapter.getItem(i)).getId() == id) return i;
        throw new AssertionError("no row " + id);
    }

    /** Taps the row's save icon. */
    private void save(int id) {
        ListView lv = misc.listView;
        // Builds a fresh view for the row's position from the list's adapter and clicks its save
        // button.
        lv.getAdapter().getView(pos(id), null, lv).findViewById(R.id.save_button).performClick();
    }

    private static void sh(String... cmd) throws Exception {
        // Runs the command on the host with its output inherited; a nonzero exit status fails the
        // test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    @After
    public void removeBfsNode() throws Exception {
        if (bfs) sh("umount", "/proc/sys/kernel");
    }

    private static String conf() throws Exception {
        // Wrapping the file in newlines lets a search for a line between newlines match whole
        // lines, the first and last included.
        return "\n" + node(CONF) + "\n";
    }

    @Test
    public void savedRowsAreKeptWithTheirConfLinesAndPutBackAtBoot() throws Exception {
        // The tmpfs makes /proc/sys/kernel writable so rr_interval can be seeded.
        sh("mount", "-t", "tmpfs", "bfs", "/proc/sys/kernel");
        bfs = true;
        setNode(RR, "9");
        setNode(SCHED, "noop [deadline] row cfq bfq fiops sio");
        setNode("/sys/block/mmcblk0/queue/read_ahead_kb", "512");
        setNode("/sys/module/sync/parameters/fsync_enabled", "N");
        sh("insmod", "/system/lib/modules/exfat.ko");
        setNode("/sys/class/timed_output/vibrator/amp", "55");
        setNode("/sys/kernel/fast_charge/force_fast_charge", "1");
        setNode("/sys/devices/i2c-0/0-006a/float_voltage", "4100");
        setNode("/sys/module/msm_otg/parameters/usbhost_charge_mode", "Y");
        setNode("/sys/module/lid/parameters/disable_lid", "Y");
        setNode("/proc/sys/net/ipv4/tcp_congestion_control", "westwood");
        setNode("/sys/android_touch/logo2menu", "1");
        setNode("/sys/class/leds/button-backlight/blink_buttons", "1");
        setNode("/proc/sys/vm/swappiness", "30");
        setNode("/sys/class/leds/charging/trigger", "none battery-charging-or-full battery-charging [battery-full]");
        setNode("/sys/module/wakeup/parameters/enable_si_ws", "N");
        open();
        misc.listView.performItemClick(null, pos(-62), pos(-62));   // zRAM on, as the user does
        // Waits until zram3 appears in /proc/swaps.
        settle(() -> node("/proc/swaps").contains("zram3"));

        // Saves every listed row; -51 is then pressed a second time.
        int[] ids = {-50, -51, -52, -53, -54, -55, -56, -57, -58, -59, -60, -61, -62, -64, -65, -66, -68};
        for (int id : ids) save(id);
        save(-51);   // and off again: not put back at boot
        String[] keys = {"prefSched", "prefReadahead", "prefFsync", "prefExFAT", "prefVib", "prefFC", "prefBLE",
                "prefOTGC", "prefLid", "prefTCPCong", "prefL2M", "prefBLN", "prefzRam0", "prefSwappiness",
                "prefChargeLED", "prefSensorInd", "prefBFSRRInterval"};
        // zRAM keeps "swapon " as its value; read-ahead, at index 1, is the only key whose Boot
        // flag should be false.
        String[] kept = {"deadline", "512", "N", "1", "55", "1", "4100", "Y", "Y", "westwood", "1", "1", "swapon ",
                "30", "battery-full", "N", "9"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], kept[i], Preferences.getPrefString(keys[i]));
            assertEquals(keys[i] + "Boot", i != 1, Preferences.getPrefBoolean(keys[i] + "Boot"));
        }
        String c = conf();
        // Scheduler deadline becomes SCHED=3, fsync N becomes FSYNC=0, vibrator 55 fills both SVIB
        // and GVIB, and READAHEAD=512 stays even though its save was undone.
        for (String line : new String[]{"SCHED=3", "READAHEAD=512", "FSYNC=0", "EXFAT=1", "SVIB=55", "GVIB=55",
                "FC=1", "BLE=4100", "OTGCM=1", "COVER=0", "LID=0", "LOGO2MENU=1", "BLN=1", "SENSOR_IND=0"})
            assertTrue(line + " in" + c, c.contains("\n" + line + "\n"));

        // A fresh boot: the phone's own values again, then BOOT_COMPLETED.
        sh("stubs/device/reset");
        // After the reset rr_interval reads 6, so the boot run has to put 9 back.
        setNode(RR, "6");
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is expected to start BootService; that intent is fetched and run through
        // create and startCommand.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BootService.class, started).create().startCommand(0, 1);
        // Waits for the charging LED trigger, then checks the rest.
        settle(() -> node("/sys/class/leds/charging/trigger").contains("[battery-full]"));

        assertEquals("noop [deadline] row cfq bfq fiops sio", node(SCHED));
        // Read-ahead keeps the reset value 128 because its boot flag was cleared.
        assertEquals("128", node("/sys/block/mmcblk0/queue/read_ahead_kb"));
        assertEquals("N", node("/sys/module/sync/parameters/fsync_enabled"));
        // exfat is loaded again, as shown by the start of the module list under DEVICE_STATE.
        assertTrue(node(System.getenv("DEVICE_STATE") + "/modules").startsWith("exfat "));
        assertEquals("55", node("/sys/class/timed_output/vibrator/amp"));
        assertEquals("1", node("/sys/kernel/fast_charge/force_fast_charge"));
        assertEquals("4100", node("/sys/devices/i2c-0/0-006a/float_voltage"));
        assertEquals("Y", node("/sys/module/msm_otg/parameters/usbhost_charge_mode"));
        assertEquals("Y", node("/sys/module/lid/parameters/disable_lid"));
        assertEquals("westwood", node("/proc/sys/net/ipv4/tcp_congestion_control"));
        assertEquals("1", node("/sys/android_touch/logo2menu"));
        assertEquals("1", node("/sys/class/leds/button-backlight/blink_buttons"));
        String swaps = node("/proc/swaps");
        // All four zram devices are swapped on at boot.
        for (int i = 0; i < 4; i++) assertTrue(swaps, swaps.contains("/dev/block/zram" + i));
        assertEquals("30", node("/proc/sys/vm/swappiness"));
        assertEquals("N", node("/sys/module/wakeup/parameters/enable_si_ws"));
        assertEquals("9", node(RR));
    }

    @Test
    public void confLinesMapEachValueAndTurningOffKeepsThem() throws Exception {
        // Each mapped line is seeded with 9 so that every rewrite shows; LID_SUS belongs to no
        // saved row and must stay 0.
        setNode(CONF, "SCHED=9\nFSYNC=9\nOTGCM=9\nCOVER=9\nLID=9\nLID_SUS=0\nSENSOR_IND=9");
        setNode(SCHED, "noop deadline [row] cfq bfq fiops sio");
        open();
        for (int id : new int[]{-50, -52, -57, -58, -66}) save(id);
        // The row scheduler maps to SCHED=2 (cfq maps to 1 below), and the other lines are
        // rewritten in place with their current codes.
        assertEquals("SCHED=2\nFSYNC=1\nOTGCM=0\nCOVER=1\nLID=1\nLID_SUS=0\nSENSOR_IND=1", node(CONF));
        assertEquals("row", Preferences.getPrefString("prefSched"));

        setNode(SCHED, "noop deadline row [cfq] bfq fiops sio");
        save(-50);   // off: the flag goes, the kept value and line stay
        assertFalse(Preferences.getPrefBoolean("prefSchedBoot"));
        assertEquals("row", Preferences.getPrefString("prefSched"));
        assertTrue(conf().contains("\nSCHED=2\n"));
        save(-50);   // on again: cfq
        assertTrue(conf().contains("\nSCHED=1\n"));
    }

    @Test
    public void withoutTheConfFileOnlyThePreferencesAreKept() throws Exception {
        // With no conf file, saving touches only the preferences: no sed or remount command runs
        // and the file is not created.
        Files.delete(Paths.get(CONF));
        open();
        save(-55);
        assertTrue(Preferences.getPrefBoolean("prefFCBoot"));
        // Fast charge is saved as 0.
        assertEquals("0", Preferences.getPrefString("prefFC"));
        for (String c : commands()) assertFalse(c, c.contains("sed ") || c.contains("remount"));
        assertFalse(exists(CONF));
    }
}
