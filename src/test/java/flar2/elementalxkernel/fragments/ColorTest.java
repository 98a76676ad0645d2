/*
 * Tests of ColorActivity, opened from row -212 of the Graphics page. The tests move the sliders,
 * type values, switch greyscale, reset, save and load profiles, and cycle the test image. They
 * then check the kcal_ctrl.0 nodes, the stored preferences and the controls. The saturation node
 * is the slider plus 223, and the value and contrast nodes are the slider plus 128. The red, green
 * and blue nodes and the hue node take the slider value unchanged. The last test checks that
 * BootService writes the stored calibration back at boot.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ColorTest extends DeviceTest {
    /**
     * Directory of the kcal_ctrl.0 nodes, joined with each node name.
     */
    static final String K = "/sys/devices/platform/kcal_ctrl.0/";
    ColorActivity color;
    /**
     * Kept so that a test can pause and resume the activity, which makes it sync again.
     */
    ActivityController<ColorActivity> controller;

    /** Opens the colour screen from its row on the Graphics page. */
    void open(String device) throws Exception {
        GraphicsTest g = new GraphicsTest();
        // Reuses GraphicsTest to launch the app and open the Graphics page. The colour screen is
        // then built from the intent that the row tap started.
        g.open(device);
        g.click(-212);
        Intent next = shadowOf(g.main).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(ColorActivity.class, next).setup().visible();
        color = controller.get();
    }

    SeekBar bar(int id) {
        return (SeekBar) color.findViewById(id);
    }

    String field(int id) {
        return ((EditText) color.findViewById(id)).getText().toString();
    }

    /** The kcal_ctrl.0 nodes named, their values joined by spaces. */
    static String nodes(String... names) throws Exception {
        StringBuilder b = new StringBuilder();
        // Each node() read is trimmed, so a value like "kcal" contributes its three numbers
        // without a newline.
        for (String n : names) b.append(b.length() > 0 ? " " : "").append(node(K + n));
        return b.toString();
    }

    static String prefs(String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? " " : "").append(Preferences.getPrefString(k));
        return b.toString();
    }

    void enter(int id, String text) {
        EditText f = (EditText) color.findViewById(id);
        f.setText(text);
        f.performClick();                              // the layout's onClick hook arms the Enter key
        // Only ACTION_DOWN is sent, so the handler must act on key down.
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();      // dialog buttons and dismissals post their work
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    List<Object> loadList() {
        color.findViewById(R.id.fab_load).performClick();
        ListView list = (ListView) dialog().findViewById(R.id.kcal_load_list);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
        return names;
    }

    void load(String name) {
        // The name must be in the list, since otherwise a -1 position is tapped.
        int i = loadList().indexOf(name);
        ((ListView) dialog().findViewById(R.id.kcal_load_list)).performItemClick(null, i, 0);
    }

    @Test
    public void openingSyncsTheControlsFromTheKcalNodes() throws Exception {
        setNode(K + "kcal", "200 180 160");
        setNode(K + "kcal_sat", "240");
        setNode(K + "kcal_val", "200");
        setNode(K + "kcal_cont", "100");
        setNode(K + "kcal_hue", "30");
        setNode(K + "kcal_enable", "0");
        open("Nexus5");
        // Opening turns calibration on and writes 35 to kcal_min through the root shell, as
        // recorded in su.log.
        assertEquals("1", node(K + "kcal_enable"));
        assertTrue(GraphicsTest.suLog().contains("echo 35 > " + K + "kcal_min"));
        int[] bars = {R.id.acc_red, R.id.acc_green, R.id.acc_blue, R.id.acc_sat, R.id.acc_val, R.id.acc_contrast, R.id.acc_hue};
        int[] fields = {R.id.acc_red_value, R.id.acc_green_value, R.id.acc_blue_value, R.id.acc_sat_value,
                R.id.acc_val_value, R.id.acc_contrast_value, R.id.acc_hue_value};
        int[] want = {200, 180, 160, 17, 72, 0, 30};   // sat -223, val/cont -128 (cont clamps at 0)
        // Each slider and its text field must show the same value.
        for (int i = 0; i < bars.length; i++) {
            assertEquals(want[i], bar(bars[i]).getProgress());
            assertEquals(Integer.toString(want[i]), field(fields[i]));
        }
        assertEquals("macbeth", Preferences.getPrefString("prefKcalTestImage"));
        // After a reset the test image defaults to "macbeth" and greyscale is off.
        assertFalse(((Switch) color.findViewById(R.id.acc_greyscale)).isChecked());
    }

    @Test
    public void slidersWriteTheNodesWithTheirOffsetsAndAResumeKeepsThem() throws Exception {
        open("Nexus5");
        bar(R.id.acc_red).setProgress(200);
        bar(R.id.acc_green).setProgress(150);
        bar(R.id.acc_blue).setProgress(100);
        bar(R.id.acc_sat).setProgress(10);
        bar(R.id.acc_val).setProgress(100);
        bar(R.id.acc_contrast).setProgress(50);
        bar(R.id.acc_hue).setProgress(300);
        // Saturation 10 + 223 = 233, value 100 + 128 = 228, contrast 50 + 128 = 178. The hue of
        // 300 is written unchanged.
        assertEquals("200 150 100 233 228 178 300", nodes("kcal", "kcal_sat", "kcal_val", "kcal_cont", "kcal_hue"));
        assertEquals("200 233 228 178 300", prefs("prefRed", "prefKcalSat", "prefKcalVal", "prefKcalCont", "prefKcalHue"));
        // The field shows the slider value, not the node value.
        assertEquals("10", field(R.id.acc_sat_value));

        controller.pause().resume();                  // syncs again
        assertEquals("200 150 100 233 228 178 300", nodes("kcal", "kcal_sat", "kcal_val", "kcal_cont", "kcal_hue"));
        // Resyncing derives the slider from the node: 228 - 128 = 100.
        assertEquals(100, bar(R.id.acc_val).getProgress());
    }

    @Test
    public void typedValuesAreWrittenAndAnEmptyFieldOnlyResyncs() throws Exception {
        open("Nexus5");
        enter(R.id.acc_green_value, "120");
        enter(R.id.acc_sat_value, "20");
        enter(R.id.acc_val_value, "100");
        enter(R.id.acc_contrast_value, "27");
        enter(R.id.acc_hue_value, "400");
        // Red and blue stay at their fresh 256. The typed values get the same offsets as the
        // sliders: 20 + 223, 100 + 128, 27 + 128. A typed hue of 400 is written as 400.
        assertEquals("256 120 256 243 228 155 400", nodes("kcal", "kcal_sat", "kcal_val", "kcal_cont", "kcal_hue"));
        assertEquals("120 243 228 155 400", prefs("prefGreen", "prefKcalSat", "prefKcalVal", "prefKcalCont", "prefKcalHue"));
        assertEquals(120, bar(R.id.acc_green).getProgress());

        EditText red = (EditText) color.findViewById(R.id.acc_red_value);
        red.requestFocus();
        red.setText("90");
        color.findViewById(R.id.acc_hue_value).requestFocus();   // losing focus applies the field too
        assertEquals("90 120 256", node(K + "kcal"));

        enter(R.id.acc_val_value, "");
        // An empty field writes nothing, and the field is refilled from the node: 228 - 128 = 100.
        assertEquals("228", node(K + "kcal_val"));
        assertEquals("100", field(R.id.acc_val_value));
    }

    @Test
    public void greyscaleKeepsTheSaturationAndPutsItBack() throws Exception {
        setNode(K + "kcal_sat", "240");
        open("Nexus5");
        Switch grey = (Switch) color.findViewById(R.id.acc_greyscale);
        grey.performClick();
        // Greyscale writes 128 to the node but leaves the stored saturation at 240, which is what
        // switching it off restores.
        assertEquals("128", node(K + "kcal_sat"));
        assertEquals("240", Preferences.getPrefString("prefKcalSat"));
        assertTrue(Preferences.getPrefBoolean("pref_KcalGreyscale"));
        grey.performClick();
        assertEquals("240", node(K + "kcal_sat"));
        assertFalse(Preferences.getPrefBoolean("pref_KcalGreyscale"));

        grey.performClick();
        bar(R.id.acc_sat).setProgress(5);               // moving saturation leaves greyscale
        assertFalse(grey.isChecked());
        // The slider's 5 + 223 = 228 is written instead of 128.
        assertEquals("228", node(K + "kcal_sat"));
    }

    @Test
    public void resetPutsTheNeutralCalibrationBack() throws Exception {
        setNode(K + "kcal", "100 120 140");
        setNode(K + "kcal_sat", "240");
        setNode(K + "kcal_val", "200");
        setNode(K + "kcal_cont", "300");
        setNode(K + "kcal_hue", "30");
        open("Nexus5");
        // The refresh menu item writes the neutral values to every node and preference.
        shadowOf(color).clickMenuItem(R.id.action_refresh);
        assertEquals("256 256 256 255 255 255 0", nodes("kcal", "kcal_sat", "kcal_val", "kcal_cont", "kcal_hue"));
        assertEquals("256 255 255 255 0", prefs("prefRed", "prefKcalSat", "prefKcalVal", "prefKcalCont", "prefKcalHue"));
        // 255 - 128 = 127.
        assertEquals(127, bar(R.id.acc_val).getProgress());
    }

    @Test
    public void profilesAreSavedToTheFolderAndLoadedBack() throws Exception {
        open("Nexus5");
        color.findViewById(R.id.fab_load).performClick();
        // With no profiles saved, the load button shows a message instead of a list.
        assertEquals(color.getString(R.string.no_saved_profiles), shadowOf(dialog()).getMessage().toString());
        dialog().dismiss();

        bar(R.id.acc_red).setProgress(200);
        bar(R.id.acc_hue).setProgress(40);
        color.findViewById(R.id.fab_save).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("mine");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog();
        File saved = new File(Environment.getExternalStorageDirectory(), "ElementalX/kcal_profiles/mine");
        // A profile file holds the red, green and blue values on one line, then saturation, value,
        // contrast and hue on the next.
        assertEquals("200 256 256\n255 255 255 40", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        shadowOf(color).clickMenuItem(R.id.action_refresh);
        assertEquals("256 256 256 0", nodes("kcal", "kcal_hue"));
        load("mine");
        // Loading writes all seven values back to the nodes.
        assertEquals("200 256 256 255 255 255 40", nodes("kcal", "kcal_sat", "kcal_val", "kcal_cont", "kcal_hue"));
        dialog().dismiss();
        dialog();                                      // the controls follow the loaded profile
        assertEquals(200, bar(R.id.acc_red).getProgress());
        assertEquals("255", node(K + "kcal_val"));
    }

    /** The input method as it is while the save dialog's keyboard is up. */
    @Implements(InputMethodManager.class)
    public static class KeyboardUp extends ShadowInputMethodManager {
        /**
         * Makes the input method report itself active, as it does while the save dialog's keyboard
         * is up.
         */
        @Implementation
        protected boolean isActive() { return true; }
    }

    @Test
    @Config(shadows = KeyboardUp.class)
    public void theSaveDialogClosedWithNoFocusedViewBringsTheMenuBack() throws Exception {
        open("Nexus5");
        color.findViewById(R.id.fab_save).performClick();
        assertNull(color.getCurrentFocus());                 // no view of the screen holds focus
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog();
        // Cancelling the save dialog must show the floating menu again even when no view has
        // focus.
        assertEquals(View.VISIBLE, color.findViewById(R.id.fab_menu).getVisibility());
    }

    @Test
    public void theNexus6GetsItsKcalProfilesToLoad() throws Exception {
        open("Nexus6");
        // On this phone the load list includes these built-in profiles.
        assertTrue(loadList().containsAll(Arrays.asList("stock", "warm", "cool", "vivid")));
        load("warm");
        assertEquals("256 240 215", node(K + "kcal"));
    }

    @Test
    public void testImagesCycleOnTheScreenAndInTheLoadDialog() throws Exception {
        open("Nexus5");
        ImageView image = (ImageView) color.findViewById(R.id.acc_image);
        String[] order = {"healthyfood", "grayscale", "colorscale", "babies", "macbeth"};
        int[] res = {R.drawable.healthyfood, R.drawable.grayscale, R.drawable.colorscale, R.drawable.babies, R.drawable.macbeth};
        // Each tap moves to the next image in this order. After "macbeth" the sequence wraps to
        // "healthyfood", which is the image the load dialog then shows.
        for (int i = 0; i < order.length; i++) {
            image.performClick();
            assertEquals(order[i], Preferences.getPrefString("prefKcalTestImage"));
            assertEquals(res[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        image.performClick();
        // The profiles folder is made before the load dialog opens. The dialog's own test image
        // shows the current choice and advances it when tapped.
        new File(Environment.getExternalStorageDirectory(), "ElementalX/kcal_profiles").mkdirs();
        loadList();
        ImageView inDialog = (ImageView) dialog().findViewById(R.id.test_image);
        assertEquals(R.drawable.healthyfood, shadowOf(inDialog.getDrawable()).getCreatedFromResId());
        inDialog.performClick();
        assertEquals("grayscale", Preferences.getPrefString("prefKcalTestImage"));
    }

    @Test
    public void applyOnBootSwitchHasBootServicePutTheScreenBack() throws Exception {
        open("Nexus5");
        ((Switch) color.findViewById(R.id.acc_boot)).performClick();
        assertTrue(Preferences.getPrefBoolean("prefKcalACCBoot"));
        bar(R.id.acc_blue).setProgress(180);
        bar(R.id.acc_sat).setProgress(12);
        bar(R.id.acc_val).setProgress(90);
        bar(R.id.acc_hue).setProgress(60);
        setNode(K + "kcal", "256 256 256");
        for (String n : new String[]{"kcal_sat", "kcal_val", "kcal_cont"}) setNode(K + n, "255");
        setNode(K + "kcal_hue", "0");

        boot(() -> node(K + "kcal_hue").equals("60"));
        // Blue 180 and hue 60 are written unchanged. Saturation 12 + 223 = 235 and value 90 + 128
        // = 218. Contrast was never moved, so its node keeps the 255 written above.
        assertEquals("256 256 180 235 218 255", nodes("kcal", "kcal_sat", "kcal_val", "kcal_cont"));

        ((Switch) color.findViewById(R.id.acc_greyscale)).performClick();   // greyscale on: it boots in greyscale
        setNode(K + "kcal_sat", "255");
        setNode(K + "kcal_hue", "0");
        boot(() -> node(K + "kcal_hue").equals("60"));
        // With greyscale stored as on, boot writes 128 to kcal_sat instead of the stored
        // saturation.
        assertEquals("128", node(K + "kcal_sat"));
    }
}
