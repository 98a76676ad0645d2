/*
 * Robolectric tests of how the app starts and how its drawer navigates. Each launch runs
 * StartActivity, follows the activity it starts into a MainActivity, and then checks dialogs, the
 * shown fragment, drawer entries, notifications and services. Node files are deleted before a
 * launch so the busybox and drawer checks see a device without them. Drawer clicks go through the
 * static Preferences.listView, and the main looper is idled after each one so the fragment change
 * has landed before page reads it.
 */
package flar2.elementalxkernel;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import flar2.elementalxkernel.CPUTempMonitor.CPUTempService;
import flar2.elementalxkernel.drawermodel.DrawerItem;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.SystemUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch (J01) and navigation (J02). */
public class AppLaunchTest extends DeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs StartActivity to its first screen and reuses the intent it starts, so MainActivity gets
     * the same flags and extras it would. Any extras passed in, such as "update", are added on
     * top.
     */
    private MainActivity launch(Intent extras) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        if (extras != null) next.putExtras(extras);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * 300 ms of main-looper time lets posted work, such as fragment transactions and dialog button
     * handlers, run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The shown page's class name. */
    private static String page(MainActivity main) {
        // Gives e.g. "DashboardFragment" for whichever fragment currently fills frame_container.
        return main.getFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName();
    }

    /**
     * Takes and removes the next started activity, so repeated calls see each start once, e.g.
     * ".UserSettingsActivity".
     */
    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Clicks a row with a fresh view from the adapter, as a tap would. Position is the row's place
     * in the list as built for this device, not its index in nav_drawer_items.
     */
    private static void clickDrawer(int position) {
        ListView list = Preferences.listView;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void launchWithoutBusyboxWarnsOnceAndInstallOpensTheInstaller() throws Exception {
        // Without busybox, a launch shows a single warning that cannot be cancelled.
        Files.delete(Paths.get("/system/xbin/busybox"));
        MainActivity main = launch(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(warning).isCancelable());
        assertEquals(app.getString(R.string.busybox_warning), shadowOf(warning).getTitle());
        // The title colour below Lollipop, on a theme whose dialog layout has no title divider view.
        SystemUtils.setDialogTitleColor(new AlertDialog.Builder(main, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(R.string.busybox_warning).show(), Color.BLUE);
        // The positive button opens a VIEW intent whose data names busybox.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("busybox"));

        // Busybox is still missing, so the second launch warns again. Its negative button only
        // dismisses the dialog and starts nothing.
        main = launch(null);
        warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(warning.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void launchOpensTheDashboardOrTheUpdatePageAndMakesTheAppFolder() throws Exception {
        // Busybox is present here, so no dialog appears and the first page is the Dashboard.
        MainActivity main = launch(null);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("DashboardFragment", page(main));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ElementalX").isDirectory());

        // Where the app cannot make it, the root shell makes it on /sdcard.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc/sys/none"));
        launch(null);
        assertTrue(new File("/sdcard/ElementalX").isDirectory());

        // The "update" extra opens the Update page instead, found by its name in the drawer.
        new ProcessBuilder("rm", "-r", "/sys/kernel/sound_control_3").start().waitFor();
        main = launch(new Intent().putExtra("update", "openUpdaterFragment"));
        idle();
        assertEquals("UpdaterFragment", page(main));
        // The extra is cleared from the activity's intent once it has been handled.
        assertNull(main.getIntent().getStringExtra("update"));
    }

    @Test
    public void drawerListsWakeVoltageAndSoundOnlyWhereTheirNodesExist() throws Exception {
        // Sweep2wake, the voltage table and the sound node are removed, which drops Voltage and
        // Sound from the drawer.
        Files.delete(Paths.get("/sys/android_touch/sweep2wake"));
        Files.delete(Paths.get("/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table"));
        new ProcessBuilder("rm", "-r", "/sys/kernel/sound_control_3").start().waitFor();
        MainActivity main = launch(null);
        // doubletap2wake alone is enough for Wake.
        assertEquals(Arrays.asList("Dashboard", "CPU", "Graphics", "Wake", "Miscellaneous", "Update",
                "Settings", "About"), Preferences.entries);
        // Misc sits at row 4 here but is item 6 of nav_drawer_items, so rows are built only from
        // the entries that remain.
        DrawerItem misc = (DrawerItem) Preferences.listView.getAdapter().getItem(4);
        assertEquals(main.getResources().getStringArray(R.array.nav_drawer_items)[6], misc.getTitle());
        clickDrawer(4);
        assertEquals("MiscFragment", page(main));

        // With neither wake node present, Wake goes too.
        Files.delete(Paths.get("/sys/android_touch/doubletap2wake"));
        launch(null);
        assertFalse(Preferences.entries.contains("Wake"));
    }

    @Test
    public void aDrawerScrolledToItsEndDrawsSettingsAndAboutInTheirOwnRows() throws Exception {
        launch(null);
        ListView list = Preferences.listView;
        // 240 by 100 pixels is far shorter than ten rows, so rows scroll off and their views are
        // reused.
        int w = View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        for (int top : new int[]{0, 3, 9}) {   // the page rows scrolled away are recycled for the rows that come in
            list.setSelection(top);
            list.measure(w, h);
            list.layout(0, 0, 240, 100);
        }
        // In the full drawer, pages take rows 0–7, Settings row 8 and About row 9. Subtracting the
        // first visible position turns row 9 into a child index.
        View about = list.getChildAt(9 - list.getFirstVisiblePosition());
        // About's row must be 40 dp tall, rounded to pixels, even when drawn into a view reused
        // from a page row.
        assertEquals(Math.round(40 * list.getResources().getDisplayMetrics().density), about.getMinimumHeight());
    }

    @Test
    public void launchRestoresModeNotificationsAndFollowsTheTemperatureSetting() throws Exception {
        // Both modes are on, but only powersave asks for a notification, so only id 100 should
        // appear.
        Preferences.putPrefBoolean("prefPowersaver", true);
        Preferences.putPrefBoolean("prefPerformance", true);
        Preferences.putPrefBoolean("prefPowersaverNotify", true);
        Preferences.putPrefBoolean("prefCPUNotify", true);
        launch(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(100));
        assertNull(shadowOf(nm).getNotification(101));   // prefPerformanceNotify is off
        // With prefCPUNotify on, launch starts CPUTempService. Its unit extra is "1" here, since
        // this test saves no prefTempUnit.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CPUTempService.class.getName(), service.getComponent().getClassName());
        assertEquals("1", service.getStringExtra("tempUnit"));

        // With the setting off, a new launch stops the service and starts none. Clearing the
        // recorded starts first keeps the earlier launch's start from counting.
        Preferences.putPrefBoolean("prefCPUNotify", false);
        shadowOf(app).clearStartedServices();
        launch(null);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(CPUTempService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void everyDrawerEntryAndMenuItemOpensItsPage() throws Exception {
        MainActivity main = launch(null);
        // Page fragments at drawer rows 0–7 on a device that has every node.
        String[] pages = {"DashboardFragment", "CpuSettingsFragment", "GraphicsFragment", "TouchSettingsFragment",
                "VoltageFragment", "SoundFragment", "MiscFragment", "UpdaterFragment"};
        // Going from last to first makes each click change the page and leaves the Dashboard
        // showing at the end.
        for (int position = pages.length - 1; position >= 0; position--) {
            clickDrawer(position);
            assertEquals(pages[position], page(main));
        }
        // Settings and About start activities instead of swapping the fragment, so the Dashboard
        // stays shown.
        clickDrawer(8);
        assertEquals(".UserSettingsActivity", started(main));
        clickDrawer(9);
        assertEquals(".AboutActivity", started(main));
        assertEquals("DashboardFragment", page(main));

        // The options menu reaches the same two activities.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(".UserSettingsActivity", started(main));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_about));
        assertEquals(".AboutActivity", started(main));
    }

    @Test
    public void aNewLaunchOnTheDashboardStillOpensTheLastPageVisited() throws Exception {
        MainActivity first = launch(null);
        clickDrawer(1);
        assertEquals("CpuSettingsFragment", page(first));
        // The second launch is a new MainActivity, not the finished one.
        first.finish();

        MainActivity second = launch(null);
        // A fresh launch shows the Dashboard, and the drawer still opens CPU from it.
        assertEquals("DashboardFragment", page(second));
        clickDrawer(1);
        assertEquals("CpuSettingsFragment", page(second));
    }

    @Test
    public void backOnceShowsTheHintAndTwiceLeaves() throws Exception {
        MainActivity main = launch(null);
        // The first back press only shows the hint toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_to_exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Navigating in between starts the count again.
        main = launch(null);
        main.onBackPressed();
        // A drawer click between presses resets the count, so the next press only shows the hint
        // again.
        clickDrawer(2);
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }
}
