/*
 * Lets the user tune the display colour through the kcal_ctrl.0 sysfs nodes: red, green and blue
 * go through SysfsController's channel methods, and saturation, value, contrast and hue are
 * written as strings straight to their nodes. Seven seek bars, seven edit fields and Preferences
 * hold copies of these values. syncControls reads the nodes back into the widgets and runs on
 * create, on resume and after a reset. Profiles are saved to and loaded from the
 * ElementalX/kcal_profiles folder on external storage, through dialogs opened from the floating
 * action menu. onCreate must find every widget before its first syncControls call, because that
 * method dereferences them all.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.scroll.fab.FabScrollTouchListener;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.ColorChannel;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the kcal colour controls; listener helper classes receive this instance and reach
 * back into its package-visible fields and methods.
 */
public class ColorActivity extends android.app.Activity {

    FloatingActionsMenu fabMenu;
    /**
     * Single controller used for every sysfs read and write on this screen, including channel
     * values and the raw node paths.
     */
    SysfsController kcalController = new SysfsController();
    private SeekBar redSeekBar, greenSeekBar, blueSeekBar, satSeekBar, valSeekBar, contrastSeekBar, hueSeekBar;
    private Switch accBootSwitch;
    Switch greyscaleSwitch;
    EditText redEditText, greenEditText, blueEditText, satEditText, valEditText, contrastEditText, hueEditText;
    private ShellUtils systemHelper = new ShellUtils();
    private SystemUtils legacyThemeHelper = new SystemUtils();
    boolean fabHiddenByKeyboard = false;

    /**
     * Restores neutral calibration: RGB 256, saturation, value and contrast 255, hue 0.
     * Preferences are written before sysfs, and sysfs before syncControls, so the widgets end up
     * showing what the nodes hold. Traced through syncControls, saturation 255 shows as 255 - 223
     * = 32, and value and contrast 255 show as 255 - 128 = 127.
     */
    private void resetToDefaults() {
        Preferences.putPrefBoolean("pref_KcalGreyscale", false);
        Preferences.putPrefString("prefRed", "256");
        Preferences.putPrefString("prefGreen", "256");
        Preferences.putPrefString("prefBlue", "256");
        Preferences.putPrefString("prefKcalSat", "255");
        Preferences.putPrefString("prefKcalVal", "255");
        Preferences.putPrefString("prefKcalCont", "255");
        Preferences.putPrefString("prefKcalHue", "0");
        kcalController.setChannelValue(256, ColorChannel.RED);
        kcalController.setChannelValue(256, ColorChannel.GREEN);
        kcalController.setChannelValue(256, ColorChannel.BLUE);
        kcalController.writeSysfs("255", "/sys/devices/platform/kcal_ctrl.0/kcal_sat");
        kcalController.writeSysfs("255", "/sys/devices/platform/kcal_ctrl.0/kcal_val");
        kcalController.writeSysfs("255", "/sys/devices/platform/kcal_ctrl.0/kcal_cont");
        kcalController.writeSysfs("0", "/sys/devices/platform/kcal_ctrl.0/kcal_hue");
        // The switch is cleared explicitly because syncControls only ever checks it and never
        // clears it.
        greyscaleSwitch.setChecked(false);

        // Reads the nodes just written so the seek bars and text fields match the defaults.
        syncControls();
    }

    /**
     * Applies the text of one edited field to sysfs, its seek bar and Preferences, choosing the
     * case by view id. Non-numeric text makes Integer.parseInt throw NumberFormatException, which
     * is not caught here.
     */
    void applyEditedValue(View view){
        String editedValue = ((EditText) view).getText().toString();
        // An empty field is not applied; syncControls rewrites every field from the current sysfs
        // values instead.
        if (editedValue.equals("")) {
            syncControls();
        } else {

            switch (view.getId()) {
                case R.id.acc_red_value:
                    kcalController.setChannelValue(Integer.parseInt(editedValue), ColorChannel.RED);
                    redSeekBar.setProgress(Integer.parseInt(editedValue));
                    // For red, green and blue, the preference keeps the typed value unchanged,
                    // with no offset.
                    Preferences.putPrefString("prefRed", editedValue);
                    break;
                case R.id.acc_green_value:
                    kcalController.setChannelValue(Integer.parseInt(editedValue), ColorChannel.GREEN);
                    greenSeekBar.setProgress(Integer.parseInt(editedValue));
                    Preferences.putPrefString("prefGreen", editedValue);
                    break;
                case R.id.acc_blue_value:
                    kcalController.setChannelValue(Integer.parseInt(editedValue), ColorChannel.BLUE);
                    blueSeekBar.setProgress(Integer.parseInt(editedValue));
                    Preferences.putPrefString("prefBlue", editedValue);
                    break;
                case R.id.acc_sat_value:
                    // Saturation uses an offset of 223: a slider value of 32 writes 255, and
                    // syncControls subtracts 223 again when it reads back.
                    int satInt = Integer.parseInt(editedValue);
                    satInt += 223;
                    String satString = Integer.toString(satInt);
                    kcalController.writeSysfs(satString, "/sys/devices/platform/kcal_ctrl.0/kcal_sat");
                    satSeekBar.setProgress(Integer.parseInt(editedValue));
                    // Any saturation change other than the greyscale value clears the greyscale
                    // switch, which syncControls ties to a sysfs saturation of 128.
                    greyscaleSwitch.setChecked(false);
                    // The saturation, value and contrast preferences store the offset sysfs
                    // string, such as "255", not the slider number. This matches the strings
                    // resetToDefaults stores.
                    Preferences.putPrefString("prefKcalSat", satString);
                    break;
                case R.id.acc_val_value:
                    int valInt = Integer.parseInt(editedValue);
                    // The val sysfs value is the slider value plus 128, so 127 writes 255.
                    valInt += 128;
                    String valString = Integer.toString(valInt);
                    kcalController.writeSysfs(valString, "/sys/devices/platform/kcal_ctrl.0/kcal_val");
                    valSeekBar.setProgress(Integer.parseInt(editedValue));
                    Preferences.putPrefString("prefKcalVal", valString);
                    break;
                case R.id.acc_contrast_value:
                    int contInt = Integer.parseInt(editedValue);
                    // The contrast offset is 128, the same as for val.
                    contInt += 128;
                    String contString = Integer.toString(contInt);
                    kcalController.writeSysfs(contString, "/sys/devices/platform/kcal_ctrl.0/kcal_cont");
                    contrastSeekBar.setProgress(Integer.parseInt(editedValue));
                    Preferences.putPrefString("prefKcalCont", contString);
                    break;
                case R.id.acc_hue_value:
                    // Hue has no offset, so the typed text goes to sysfs unchanged.
                    kcalController.writeSysfs(editedValue, "/sys/devices/platform/kcal_ctrl.0/kcal_hue");
                    hueSeekBar.setProgress(Integer.parseInt(editedValue));
                    Preferences.putPrefString("prefKcalHue", editedValue);
                    break;
            }
        }
    }

    /**
     * Reads a saved profile from the kcal_profiles folder on external storage. Line 1 is written
     * as one value to PathTable.kcalPaths[0]; line 2 must hold four space-separated values in the
     * order sat, val, cont, hue. A file with fewer than two lines, or fewer than four fields on
     * line 2, throws ArrayIndexOutOfBoundsException after the earlier writes have already been
     * applied.
     */
    void loadProfile(String profileName) throws IOException{
        File profile = new File(Environment.getExternalStorageDirectory().
                getPath() + "/ElementalX/kcal_profiles/" + profileName);
        BufferedReader br = new BufferedReader(new FileReader(profile));
        String s;
        List<String> profileList = new ArrayList<String>();
        while ((s = br.readLine()) != null) {
            profileList.add(s);
        }
        br.close();
        String[] profileArray =
                profileList.toArray(new String[profileList.size()]);
        if (profileArray != null) {
            // Only sysfs nodes are written; widgets and Preferences are untouched, so the controls
            // show the loaded values only after syncControls runs.
            kcalController.writeSysfs(profileArray[0],
                    PathTable.kcalPaths[0]);
            String[] profileArray2 = profileArray[1].split(" ");
            kcalController.writeSysfs(profileArray2[0],
                    "/sys/devices/platform/kcal_ctrl.0/kcal_sat");
            kcalController.writeSysfs(profileArray2[1],
                    "/sys/devices/platform/kcal_ctrl.0/kcal_val");
            kcalController.writeSysfs(profileArray2[2],
                    "/sys/devices/platform/kcal_ctrl.0/kcal_cont");
            kcalController.writeSysfs(profileArray2[3],
                    "/sys/devices/platform/kcal_ctrl.0/kcal_hue");
        }
    }

    /**
     * Turns kcal on, sets its minimum to 35, then rebuilds every widget from sysfs. Each text
     * field is filled from its seek bar's progress after that bar is set, so a field shows the
     * clamped progress rather than the raw node value.
     */
    final void syncControls() {
        // These two writes happen on every sync, so each create, resume, reset or empty-field edit
        // re-enables kcal.
        kcalController.writeSysfs("1", "/sys/devices/platform/kcal_ctrl.0/kcal_enable");
        kcalController.writeSysfs("35", "/sys/devices/platform/kcal_ctrl.0/kcal_min");

        // Only ever sets the boot switch; a false preference leaves the switch as it already was.
        if (Preferences.getPrefBoolean("prefKcalACCBoot")) {
            accBootSwitch.setChecked(true);
        }

        // A saturation node reading exactly "128" marks greyscale mode. That saturation maps to
        // 128 - 223 = -95 on the slider, which SeekBar clamps to its lower bound.
        if (kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_sat").equals("128")) {
            greyscaleSwitch.setChecked(true);
        }

        redSeekBar.setProgress(Integer.valueOf(kcalController.getChannelValue(ColorChannel.RED)));
        greenSeekBar.setProgress(Integer.valueOf(kcalController.getChannelValue(ColorChannel.GREEN)));
        blueSeekBar.setProgress(Integer.valueOf(kcalController.getChannelValue(ColorChannel.BLUE)));
        // The subtractions undo the offsets added in applyEditedValue: 223 for saturation, and 128
        // for value and contrast.
        satSeekBar.setProgress(Integer.valueOf(kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_sat")) - 223); //reset offset
        valSeekBar.setProgress(Integer.valueOf(kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_val")) - 128); //reset offset
        contrastSeekBar.setProgress(Integer.valueOf(kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_cont")) - 128); //reset offset
        hueSeekBar.setProgress(Integer.valueOf(kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_hue")));

        redEditText.setText(Integer.toString(redSeekBar.getProgress()));
        greenEditText.setText(Integer.toString(greenSeekBar.getProgress()));
        blueEditText.setText(Integer.toString(blueSeekBar.getProgress()));
        satEditText.setText(Integer.toString(satSeekBar.getProgress()));
        valEditText.setText(Integer.toString(valSeekBar.getProgress()));
        contrastEditText.setText(Integer.toString(contrastSeekBar.getProgress()));
        hueEditText.setText(Integer.toString(hueSeekBar.getProgress()));
    }

    /**
     * Shows a name prompt with the keyboard forced visible. The save listener gets the EditText so
     * it can read the name when OK is pressed; Cancel just closes the dialog.
     */
    final void showSaveDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ColorActivity.this);

        alertDialogBuilder.setTitle(getString(R.string.save_color_profile));
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        final EditText saveName = new EditText(ColorActivity.this);
        alertDialogBuilder.setView(saveName);
        alertDialogBuilder.setPositiveButton(R.string.okay, new SaveKcalProfileClickListener(this, saveName));
        alertDialogBuilder.setOnDismissListener( new ColorKeyboardDismissListener(this));
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.show();
        // The title colour helper is used only below API 21 (Lollipop).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            legacyThemeHelper.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Lists the profile folder and shows either a "no saved profiles" message or a list of profile
     * names above a test image.
     */
    final void showLoadDialog() {
        String path =
                Environment.getExternalStorageDirectory().getPath() + "/ElementalX/kcal_profiles";
        File folder = new File(path);
        String[] files = folder.list();

        // File.list returns null when the folder is missing, is not a directory or cannot be read.
        // An existing empty folder yields an empty array and takes the list branch, so the list is
        // simply empty.
        if (files == null) {
            android.app.AlertDialog.Builder builder =
                    new android.app.AlertDialog.Builder(ColorActivity.this);
            builder.setTitle(getString(R.string.select_color_profile));
            builder.setPositiveButton(R.string.okay, null);
            builder.setMessage(getString(R.string.no_saved_profiles));
            builder.setOnDismissListener(new ColorDismissListener(this));
            final android.app.AlertDialog dialog = builder.create();
            dialog.show();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                legacyThemeHelper.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
            }
        } else {
            View dialogView = getLayoutInflater().inflate(R.layout.kcal_profile_loader, null);
            android.app.AlertDialog.Builder builder =
                    new android.app.AlertDialog.Builder(ColorActivity.this);
            builder.setView(dialogView);
            builder.setTitle("Load profile");
            builder.setPositiveButton(R.string.okay, null);

            final ImageView testImage = (ImageView) dialogView.findViewById(R.id.test_image);
            // An unrecognised test-image preference sets no image, leaving whatever the
            // kcal_profile_loader layout defines.
            String testImagePref = Preferences.getPrefString("prefKcalTestImage");
            if (testImagePref.equals("colorscale")) {
                testImage.setImageResource(R.drawable.colorscale);
            } else if (testImagePref.equals("healthyfood")) {
                testImage.setImageResource(R.drawable.healthyfood);
            } else if (testImagePref.equals("grayscale")) {
                testImage.setImageResource(R.drawable.grayscale);
            } else if (testImagePref.equals("macbeth")) {
                testImage.setImageResource(R.drawable.macbeth);
            } else if (testImagePref.equals("babies")) {
                testImage.setImageResource(R.drawable.babies);
            }
            testImage.setOnClickListener(new TestImageClickListener(this, testImage));
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                            android.R.id.text1, files);
            ListView listView = (ListView) dialogView.findViewById(R.id.kcal_load_list);
            listView.setAdapter(adapter);
            // The same files array backs the adapter and the item listener, so a clicked position
            // maps to the file name shown at that position.
            listView.setOnItemClickListener(new KcalProfileItemClickListener(this, files));
            final android.app.AlertDialog dialog =
                    builder.setOnDismissListener(new ColorPopupDismissListener(this)).create();
            dialog.show();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                legacyThemeHelper.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
            }
            // The window is set to full width and wrap-content height after show().
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Attaches the enter-key listener to the given view; a later call on the same view replaces
     * the earlier listener.
     */
    public void editTextBox(View view) {
        view.setOnKeyListener(new ColorEnterKeyListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        setTitle(getString(R.string.title_color_control));
        getActionBar().setDisplayHomeAsUpEnabled(true);


        // The scroll view's touch listener shows and hides the floating action menu with the
        // fab_show and fab_hide animations.
        fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        View scrollView = findViewById(R.id.color_scroll_view);
        View.OnTouchListener touchListener = new FabScrollTouchListener(fabMenu, R.anim.fab_show, R.anim.fab_hide);
        scrollView.setOnTouchListener(touchListener);

        FloatingActionButton fabSave = (FloatingActionButton) findViewById(R.id.fab_save);
        fabSave.setOnClickListener(new SaveFabClickListener(this));

        FloatingActionButton fabLoad = (FloatingActionButton) findViewById(R.id.fab_load);
        fabLoad.setOnClickListener(new LoadFabClickListener(this));

        // The KCAL profile files (kcal_profiles, from the shamu asset) are installed only when the
        // stored device name matches the nexus6 string.
        if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus6))) {
            legacyThemeHelper.installKcalProfiles(ColorActivity.this);
        }

        // A default of "macbeth" is stored the first time, so the image choice below and the one
        // in showLoadDialog always find a value.
        if (!Preferences.hasPref("prefKcalTestImage")) {
            Preferences.putPrefString("prefKcalTestImage", "macbeth");
        }

        final ImageView testImage = (ImageView) findViewById(R.id.acc_image);
        String testImagePref = Preferences.getPrefString("prefKcalTestImage");
        if (testImagePref.equals("macbeth")) {
            testImage.setImageResource(R.drawable.macbeth);
        } else if (testImagePref.equals("healthyfood")) {
            testImage.setImageResource(R.drawable.healthyfood);
        } else if (testImagePref.equals("grayscale")) {
            testImage.setImageResource(R.drawable.grayscale);
        } else if (testImagePref.equals("colorscale")) {
            testImage.setImageResource(R.drawable.colorscale);
        } else if (testImagePref.equals("babies")) {
            testImage.setImageResource(R.drawable.babies);
        }
        testImage.setOnClickListener(new TestImageCycleListener(this, testImage));

        final InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View activityRootView = findViewById(R.id.color_activity_view);
        ViewTreeObserver vto = activityRootView.getViewTreeObserver();
        // The global-layout listener watches the root view so the floating menu can react when the
        // keyboard changes the layout.
        vto.addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, activityRootView));

        ((RelativeLayout) findViewById(R.id.acc_layout)).requestFocus();

        accBootSwitch = (Switch) findViewById(R.id.acc_boot);
        greyscaleSwitch = (Switch) findViewById(R.id.acc_greyscale);

        redSeekBar = (SeekBar) findViewById(R.id.acc_red);
        greenSeekBar = (SeekBar) findViewById(R.id.acc_green);
        blueSeekBar = (SeekBar) findViewById(R.id.acc_blue);
        satSeekBar = (SeekBar) findViewById(R.id.acc_sat);
        valSeekBar = (SeekBar) findViewById(R.id.acc_val);
        contrastSeekBar = (SeekBar) findViewById(R.id.acc_contrast);
        hueSeekBar = (SeekBar) findViewById(R.id.acc_hue);

        redEditText = (EditText) findViewById(R.id.acc_red_value);
        greenEditText = (EditText) findViewById(R.id.acc_green_value);
        blueEditText = (EditText) findViewById(R.id.acc_blue_value);
        satEditText = (EditText) findViewById(R.id.acc_sat_value);
        valEditText = (EditText) findViewById(R.id.acc_val_value);
        contrastEditText = (EditText) findViewById(R.id.acc_contrast_value);
        hueEditText = (EditText) findViewById(R.id.acc_hue_value);

        // This first sync runs before any change listener is attached, so its setProgress and
        // setChecked calls reach no listener.
        syncControls();
        accBootSwitch.setOnCheckedChangeListener(new KcalAccBootCheckListener(this));
        greyscaleSwitch.setOnCheckedChangeListener(new KcalGreyscaleCheckListener(this));
        redSeekBar.setOnSeekBarChangeListener(new KcalRedSeekListener(this));
        greenSeekBar.setOnSeekBarChangeListener(new KcalGreenSeekListener(this));
        blueSeekBar.setOnSeekBarChangeListener(new KcalBlueSeekListener(this));
        satSeekBar.setOnSeekBarChangeListener(new KcalSatSeekListener(this));
        valSeekBar.setOnSeekBarChangeListener(new KcalValSeekListener(this));
        contrastSeekBar.setOnSeekBarChangeListener(new KcalContSeekListener(this));
        hueSeekBar.setOnSeekBarChangeListener(new KcalHueSeekListener(this));
        // Each text field gets its own focus listener with the InputMethodManager, so leaving a
        // field can apply its value and handle the keyboard.
        redEditText.setOnFocusChangeListener(new RedFieldFocusListener(this, imm));
        blueEditText.setOnFocusChangeListener(new BlueFieldFocusListener(this, imm));

        greenEditText.setOnFocusChangeListener(new GreenFieldFocusListener(this, imm));

        satEditText.setOnFocusChangeListener(new SatFieldFocusListener(this, imm));

        valEditText.setOnFocusChangeListener(new ValFieldFocusListener(this, imm));
        contrastEditText.setOnFocusChangeListener(new ContFieldFocusListener(this, imm));

        hueEditText.setOnFocusChangeListener(new HueFieldFocusListener(this, imm));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.color, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Reset returns false, so normal menu processing continues after the defaults are
            // applied.
            case R.id.action_refresh:
                resetToDefaults();
                return false;
            case android.R.id.home:
                // Up navigation goes to the parent activity rather than behaving like the back
                // button.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rereads sysfs so values changed while the screen was paused appear. Unlike the call in
     * onCreate, this one runs with listeners attached, so widget values that change reach them.
     */
    public void onResume(){
        super.onResume();
        syncControls();
    }
}
