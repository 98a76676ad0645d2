/*
 * Robolectric tests for the Graphics page, which covers GPU clocks and governor, the backlight
 * dimmer, cooler colours, HTC colour enhancement, the KCAL module with its RGB sliders, and gamma
 * profiles. Each test seeds nodes, calls open with a device name, and drives the page through its
 * ListView. Rows are found by negative id with pos and read back through summary, items and the
 * latest AlertDialog. Results are checked in the row text, the written node, the preference with
 * its Boot flag, and the conf file. The save test then changes every node and runs boot, and
 * assertGamma compares the gamma nodes with a profile file.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GraphicsTest extends DeviceTest {
    /**
     * Base directories for the GPU nodes and the KCAL colour nodes; tests append names such as
     * max_gpuclk or kcal.
     */
    static final String GPU = "/sys/class/kgsl/kgsl-3d0/", KCAL = "/sys/devices/platform/kcal_ctrl.0/";
    static final String DIMMER = "/sys/module/lm3630_bl/parameters/backlight_dimmer";
    static final String MIN_BRIGHT = "/sys/module/lm3630_bl/parameters/min_brightness";
    static final String COOLER = "/sys/module/mdss_dsi/parameters/color_preset";
    /**
     * HTC colour enhancement directory; tests create it with mkdirs only when they want that row.
     */
    static final String HTC = "/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/";
    /**
     * Both are replaced on each open, so a second open in one test works on the new page.
     */
    MainActivity main;
    GraphicsFragment page;

    /** Launches the app (as the phone named) and opens the Graphics page from the drawer; waits for its list. */
    GraphicsFragment open(String device) throws Exception {
        // The device name is stored after launch but before the page opens, so the page sees it
        // when it builds its rows.
        main = launchApp();
        Preferences.putPrefString("prefDeviceName", device);
        page = (GraphicsFragment) openPage(main, "Graphics");
        // Waits for at least one row, then settles further so rows added later are in place.
        settle(() -> page.adapter.getCount() > 0);
        settle(300);
        return page;
    }

    /** What the root shells ran, one command a line. */
    OptionItem item(int i) {
        // Casts the adapter entry at list position i, not at a row id, to OptionItem.
        return (OptionItem) page.adapter.getItem(i);
    }

    int pos(int id) {
        // Returns -1 when no row has the id, which the absence checks assert.
        return pos(page.adapter, id);
    }

    String summary(int id) {
        // Returns null for a missing row instead of failing, so waitSummary can keep polling until
        // the row appears.
        return pos(id) < 0 ? null : item(pos(id)).getSummary();
    }

    List<String> titles() {
        List<String> t = new ArrayList<>();
        // Titles in list order, used to check that a page with nothing supported holds only the
        // header and the not-compatible row.
        for (int i = 0; i < page.adapter.getCount(); i++) t.add(item(i).getTitle());
        return t;
    }

    View row(int id) {
        // Builds a fresh view for the row's position instead of using a child on screen, so save
        // icons and sliders can be reached for any row.
        return page.adapter.getView(pos(id), null, page.listView);
    }

    void click(int id) {
        // Passes the position as both position and id; idling the main looper runs the work the
        // click posted before the caller checks.
        page.listView.performItemClick(row(id), pos(id), pos(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitSummary(int id, String want) throws Exception {
        // Polls because summaries change only after background work.
        settle(() -> want.equals(summary(id)));
    }

    AlertDialog dialog() {
        // The most recent AlertDialog, whichever row opened it, so callers use it straight after
        // the click that showed it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    List<String> items() {
        List<String> t = new ArrayList<>();
        // Labels of a list dialog's items as strings.
        for (CharSequence c : shadowOf(dialog()).getItems()) t.add(c.toString());
        return t;
    }

    String str(int res) {
        return main.getString(res);
    }

    /** The seven gamma nodes hold the lines of the named profile from the profiles folder. */
    static void assertGamma(String profile) throws Exception {
        // Reads the profile from ElementalX/color_profiles on external storage. Trimmed line i
        // must equal gamma node i in the fixed order bn, bp, gn, gp, rn, rp, w, so the profile
        // needs at least seven lines.
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "ElementalX/color_profiles/" + profile).toPath());
        String[] gamma = {"bn", "bp", "gn", "gp", "rn", "rp", "w"};
        for (int i = 0; i < gamma.length; i++) assertEquals(lines.get(i).trim(), node("/sys/module/dsi_panel/kgamma_" + gamma[i]));
    }


    static void swipe(View v) {
        // Simulates a downward drag: ACTION_DOWN at y 10, a move every 50 px up to y 1000 with 50
        // ms between steps, then ACTION_UP at 1100 ms, which is enough for the page's swipe
        // refresh to start.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    @Test
    public void pageShowsTheNodesRowsAndValuesRebuildsOnSwipeAndLongPressGivesHelp() throws Exception {
        open("Nexus5");
        // The max clock is shown in MHz.
        assertEquals("450 MHz", summary(-20));
        assertEquals("27 MHz", summary(-21));          // min_pwrlevel 3 -> fourth label
        assertEquals("ondemand", summary(-22));
        assertEquals(str(R.string.disabled), summary(-24));
        assertEquals(-1, pos(-241));                   // dimmer off: no minimum-brightness row
        assertEquals(str(R.string.disabled), summary(-25));
        assertEquals(-1, pos(-26));
        assertEquals(str(R.string.disabled), summary(-27));
        assertTrue(pos(-212) > 0);                     // kcal_sat: the colour screen row, no sliders
        assertEquals(-1, pos(-28));
        assertTrue(pos(-211) > 0);
        assertFalse(titles().contains(str(R.string.not_compatible)));
        assertEquals("0", Preferences.getPrefString("prefKCALModule"));
        // Opening the page makes the kcal node readable and writable by all through a root shell,
        // as the logged chmod 666 shows.
        assertTrue(suLog().contains("chmod 666 " + KCAL + "kcal"));
        // The profiles folder is filled when the page opens, and Warm is among the profiles.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ElementalX/color_profiles/Warm").exists());

        setNode(GPU + "max_gpuclk", "320000000");
        setNode(DIMMER, "Y");
        // The swipe rebuilds the list from the changed nodes: 320 MHz max, and the dimmer on,
        // which brings back the minimum-brightness row.
        swipe(page.swipeRefresh);
        assertTrue(page.swipeRefresh.isRefreshing());
        waitSummary(-20, "320 MHz");
        settle(() -> !page.swipeRefresh.isRefreshing());   // the spinner stops once the list is rebuilt
        assertEquals(str(R.string.enabled), summary(-24));
        assertEquals("2", summary(-241));

        // The long-press goes to the attached child at that position; a row without help text
        // gives the No help toast.
        assertTrue(page.listView.getChildAt(pos(-20)).performLongClick());
        assertEquals("No help for this item", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsNeedTheirNodesAndAPageWithNothingSaysNotCompatible() throws Exception {
        // Without max_gpuclk all three GPU rows are dropped, while the dimmer row stays.
        Files.delete(Paths.get(GPU + "max_gpuclk"));
        open("Nexus5");
        assertEquals(-1, pos(-20));
        assertEquals(-1, pos(-21));                    // min and governor need the max node too
        assertEquals(-1, pos(-22));
        assertTrue(pos(-24) > 0);

        // Removing every remaining supported node and the module leaves only the header and the
        // not-compatible title, checked on a second open as Nexus6.
        for (String n : new String[]{DIMMER, MIN_BRIGHT, COOLER, KCAL + "kcal", "/system/lib/modules/msm_kcal_ctrl.ko"})
            Files.delete(Paths.get(n));
        open("Nexus6");
        assertEquals(Arrays.asList(str(R.string.gpu_options_header), str(R.string.not_compatible)), titles());
    }

    @Test
    public void gpuMaxFrequencyWritesTheChosenRawValue() throws Exception {
        open("Nexus5");
        click(-20);
        // Choices run from fastest to slowest; item 2 is 200 MHz and is written raw, as 200000000.
        assertEquals(Arrays.asList("450 MHz", "320 MHz", "200 MHz", "27 MHz"), items());
        shadowOf(dialog()).clickOnItem(2);
        waitSummary(-20, "200 MHz");
        assertEquals("200000000", node(GPU + "max_gpuclk"));
    }

    @Test
    public void gpuMinimumWritesThePowerLevelOrTheTegraFloor() throws Exception {
        open("Nexus5");
        click(-21);
        // Item 1 writes power level 1, labelled 320 MHz.
        shadowOf(dialog()).clickOnItem(1);
        waitSummary(-21, "320 MHz");
        assertEquals("1", node(GPU + "min_pwrlevel"));

        // Tegra floor: five choices; the first turns the floor off, the others set its rate.
        new File("/sys/kernel/tegra_gpu").mkdirs();
        // With the tegra_gpu directory present, the minimum row opens the floor dialog, which has
        // five items for these six frequencies.
        setNode("/sys/kernel/tegra_gpu/gpu_floor_rate", "72000000");
        setNode("/sys/kernel/tegra_gpu/gpu_floor_state", "1");
        setNode(GPU + "gpu_available_frequencies", "852000000 756000000 648000000 540000000 468000000 372000000");
        click(-21);
        assertEquals(5, shadowOf(dialog()).getItems().length);
        // Item 3 sets the floor rate to 540000000 and leaves the floor state at 1.
        shadowOf(dialog()).clickOnItem(3);
        settle(() -> node("/sys/kernel/tegra_gpu/gpu_floor_rate").equals("540000000"));
        assertEquals("1", node("/sys/kernel/tegra_gpu/gpu_floor_state"));
        click(-21);
        // Item 0 only writes state 0; the rate keeps its last value.
        shadowOf(dialog()).clickOnItem(0);
        settle(() -> node("/sys/kernel/tegra_gpu/gpu_floor_state").equals("0"));
        assertEquals("540000000", node("/sys/kernel/tegra_gpu/gpu_floor_rate"));
    }

    @Test
    public void gpuGovernorOffersTheKernelsListOrTheFixedOne() throws Exception {
        open("Nexus5");
        click(-22);
        // The first list is ondemand and performance; once the node is seeded with three
        // space-separated names, the dialog offers exactly those.
        assertEquals(Arrays.asList("ondemand", "performance"), items());
        shadowOf(dialog()).clickOnItem(1);
        waitSummary(-22, "performance");
        assertEquals("performance", node(GPU + "devfreq/governor"));

        setNode(GPU + "devfreq/available_governors", "msm-adreno-tz performance powersave");
        click(-22);
        assertEquals(Arrays.asList("msm-adreno-tz", "performance", "powersave"), items());
        shadowOf(dialog()).clickOnItem(0);
        waitSummary(-22, "msm-adreno-tz");
    }

    @Test
    public void backlightDimmerTogglesAndItsMinimumBrightnessIsTyped() throws Exception {
        Preferences.putPrefBoolean("prefBacklightBoot", true);
        open("Nexus5");
        // With the boot flag preset, a manual toggle writes Y to the node and the preference and
        // clears the flag.
        click(-24);
        assertEquals("Y", node(DIMMER));
        assertEquals("Y", Preferences.getPrefString("prefBacklight"));
        assertFalse(Preferences.getPrefBoolean("prefBacklightBoot"));
        assertEquals(str(R.string.screen_off_on_message), ShadowToast.getTextOfLatestToast());
        // Turning the dimmer on brings in the minimum-brightness row, reading 2.
        waitSummary(-241, "2");

        click(-241);
        // Typed-value dialog: the hint is the current value, and OK writes the typed text to the
        // node.
        EditText input = (EditText) shadowOf(dialog()).getView();
        assertEquals("2", input.getHint().toString());
        input.setText("7");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitSummary(-241, "7");
        assertEquals("7", node(MIN_BRIGHT));
        assertEquals(str(R.string.min_brightness_toast), ShadowToast.getTextOfLatestToast());

        // Turning the dimmer off writes N and removes the minimum row again.
        click(-24);
        assertEquals("N", node(DIMMER));
        settle(() -> pos(-241) < 0);
    }

    @Test
    public void coolerColoursAndHtcEnhancementFlipTheirNodes() throws Exception {
        Preferences.putPrefBoolean("prefCoolerColorsBoot", true);
        new File(HTC).mkdirs();
        setNode(HTC + "color_enhance", "1");
        open("Nexus5");
        // Turning on writes 1, stores it, clears the boot flag and shows a warning dialog.
        click(-25);
        assertEquals("1", node(COOLER));
        assertEquals("1", Preferences.getPrefString("prefCoolerColors"));
        assertFalse(Preferences.getPrefBoolean("prefCoolerColorsBoot"));
        assertEquals(str(R.string.cooler_colors_msg), shadowOf(dialog()).getMessage().toString());
        waitSummary(-25, str(R.string.enabled));
        // Dismissed so that the later isShowing check is not fooled by this dialog still showing.
        dialog().dismiss();
        click(-25);
        assertEquals("0", node(COOLER));
        assertFalse(dialog().isShowing());             // no warning when switched off

        // Enhancement was seeded as 1, so one click writes 0.
        click(-26);
        assertEquals("0", node(HTC + "color_enhance"));
        assertEquals("0", Preferences.getPrefString("prefHTCColor"));
        waitSummary(-26, str(R.string.disabled));
    }

    @Test
    public void kcalModuleRowLoadsTheModuleOnce() throws Exception {
        Preferences.putPrefBoolean("prefKCALModuleBoot", true);
        open("Nexus5");
        // Passes 0 as the id and does not idle the looper, yet the preference must read 1 straight
        // after.
        page.listView.performItemClick(row(-27), pos(-27), 0);
        assertEquals("1", Preferences.getPrefString("prefKCALModule"));   // checked once the module is in
        assertTrue(commands().contains("insmod /system/lib/modules/msm_kcal_ctrl.ko"));
        assertFalse(Preferences.getPrefBoolean("prefKCALModuleBoot"));
        waitSummary(-27, str(R.string.enabled));

        click(-27);                                    // already loaded: nothing is unloaded
        settle(1000);
        // Exactly one insmod across both clicks.
        assertEquals(1, commands().stream().filter(c -> c.startsWith("insmod")).count());
    }

    @Test
    public void saveIconsKeepEachRowForBootAndBootServicePutsThemBack() throws Exception {
        // Every row gets a value that differs from the one the boot check overwrites it with.
        setNode(GPU + "max_gpuclk", "320000000");
        setNode(DIMMER, "Y");
        Files.delete(Paths.get(KCAL + "kcal_sat"));      // RGB sliders instead of the colour screen row
        setNode(KCAL + "kcal", "200 180 160");
        new File(HTC).mkdirs();
        setNode(HTC + "color_enhance", "1");
        open("Nexus5");
        // Choosing Warm first gives the profile row a value to save.
        click(-211);
        shadowOf(dialog()).clickOnItem(items().indexOf("Warm"));
        waitSummary(-211, "Warm");
        // Presses each row's save icon in turn; -212 is absent because kcal_sat was deleted.
        for (int id : new int[]{-20, -21, -22, -24, -241, -25, -26, -27, -28, -210, -29, -211})
            row(id).findViewById(R.id.save_button).performClick();
        // Expected saved values: power level 3 and ondemand come from the seeded page, and cooler
        // colours is saved as 0.
        String[][] kept = {{"prefGPUMax", "320000000"}, {"prefGPUMin", "3"}, {"prefGPUGov", "ondemand"}, {"prefBacklight", "Y"},
                {"prefBacklightMin", "2"}, {"prefCoolerColors", "0"},
                {"prefHTCColor", "1"}, {"prefRed", "200"}, {"prefGreen", "180"}, {"prefBlue", "160"}};
        for (String[] k : kept) assertEquals(k[0], k[1], Preferences.getPrefString(k[0]));
        // Every save sets its Boot flag, including the KCAL module and colour profile rows, which
        // have no value listed above.
        for (String b : ("prefGPUMaxBoot prefGPUMinBoot prefGPUGovBoot prefBacklightBoot prefBacklightMinBoot prefCoolerColorsBoot"
                + " prefHTCColorBoot prefKCALModuleBoot prefRedBoot prefGreenBoot prefBlueBoot prefCCProfileBoot").split(" "))
            assertTrue(b, Preferences.getPrefBoolean(b));
        // Saving also writes conf lines; the GPU clock is in MHz, so 320000000 gives both
        // GPU_FREQ=320 and GPU_OC=320.
        assertTrue(Files.readAllLines(Paths.get("/system/etc/elementalx.conf"))
                .containsAll(Arrays.asList("GPU_FREQ=320", "GPU_OC=320", "GPU_GOV=1", "BLD=1", "BL=1", "COLOR=0", "COLOR_ENHANCE=1")));
        row(-25).findViewById(R.id.save_button).performClick();   // a second press stops saving it
        assertFalse(Preferences.getPrefBoolean("prefCoolerColorsBoot"));

        // Every node, gammas included, is moved off its saved value before the simulated boot.
        setNode(GPU + "max_gpuclk", "450000000");
        setNode(GPU + "min_pwrlevel", "0");
        setNode(GPU + "devfreq/governor", "performance");
        setNode(DIMMER, "N");
        setNode(MIN_BRIGHT, "9");
        setNode(COOLER, "1");
        setNode(HTC + "color_enhance", "0");
        setNode(KCAL + "kcal", "256 256 256");
        for (String g : new String[]{"bn", "bp", "gn", "gp", "rn", "rp", "w"}) setNode("/sys/module/dsi_panel/kgamma_" + g, "0");
        // boot waits until kcal reads 200 180 160 again; the other nodes are then checked
        // directly.
        boot(() -> node(KCAL + "kcal").equals("200 180 160"));
        assertEquals("320000000", node(GPU + "max_gpuclk"));
        assertEquals("3", node(GPU + "min_pwrlevel"));
        assertEquals("ondemand", node(GPU + "devfreq/governor"));
        assertEquals("Y", node(DIMMER));
        assertEquals("2", node(MIN_BRIGHT));
        // Cooler colours keeps the 1 set above because its boot flag was cleared.
        assertEquals("1", node(COOLER));
        assertEquals("1", node(HTC + "color_enhance"));
        // The gamma nodes get the Warm profile's lines back.
        assertGamma("Warm");
    }

    @Test
    public void gammaProfilesComeFromTheFolderTheAssetsFill() throws Exception {
        Preferences.putPrefBoolean("prefCCProfileBoot", true);
        open("Nexus5");
        // Just opening the profile dialog clears the profile's boot flag, before any choice is
        // made.
        click(-211);
        assertFalse(Preferences.getPrefBoolean("prefCCProfileBoot"));
        List<String> items = items();
        // The list includes the profiles copied into the folder.
        assertTrue(items.containsAll(Arrays.asList("0rigin", "Warm", "Cool", "Bright")));
        shadowOf(dialog()).clickOnItem(items.indexOf("Cool"));
        waitSummary(-211, "Cool");
        assertEquals("Cool", Preferences.getPrefString("prefCCProfile"));
        assertEquals(str(R.string.screen_off_on_message), ShadowToast.getTextOfLatestToast());
        assertGamma("Cool");

        // A three-line profile placed in the folder shows up in the list on the next click.
        Files.write(new File(Environment.getExternalStorageDirectory(), "ElementalX/color_profiles/Short").toPath(), "1\n2\n3\n".getBytes());
        click(-211);
        shadowOf(dialog()).clickOnItem(items().indexOf("Short"));   // fewer than seven lines: nothing is written
        // The gamma nodes still hold Cool.
        assertGamma("Cool");
    }

    @Test
    public void rgbSlidersWriteTheKcalNodeLiveAndKeepTheValueOnRelease() throws Exception {
        // Without kcal_sat the page shows RGB sliders instead of the colour screen row.
        Files.delete(Paths.get(KCAL + "kcal_sat"));
        Preferences.putPrefBoolean("prefGreenBoot", true);
        open("Nexus5");
        assertEquals(-1, pos(-212));
        // The red summary is the red label followed by the first kcal field, 256.
        assertEquals(str(R.string.red) + "256", summary(-28));
        android.widget.SeekBar green = (android.widget.SeekBar) row(-210).findViewById(R.id.seekBar);
        // The slider tops out at 255 even though the seeded fields read 256.
        assertEquals(255, green.getMax());
        green.setProgress(100);
        // Moving green writes at once, changing only the second field, and a root shell sets
        // kcal_enable to 1.
        assertEquals("256 100 256", node(KCAL + "kcal"));
        assertTrue(suLog().contains("echo 1 > " + KCAL + "kcal_enable"));
        // Releasing the slider stores the value and clears the boot flag.
        shadowOf(green).getOnSeekBarChangeListener().onStopTrackingTouch(green);
        assertEquals("100", Preferences.getPrefString("prefGreen"));
        assertFalse(Preferences.getPrefBoolean("prefGreenBoot"));

        // An unreadable red value drops the sliders.
        setNode(KCAL + "kcal", "x 100 256");
        // After a refresh with a non-numeric red field the slider rows are gone, but the colour
        // control header remains.
        swipe(page.swipeRefresh);
        settle(() -> pos(-210) < 0);
        assertTrue(titles().contains(str(R.string.color_control_header)));
    }
}
