/*
 * Shows and changes GPU, backlight and display color settings by reading and writing kernel sysfs
 * files, as a list of option rows. onCreateView finds which candidate path in each SysfsPaths
 * array exists, stores those indexes in fields and preferences, runs chmod on the chosen files,
 * and starts RefreshListTask, which builds the rows off the UI thread and hands them to the
 * SettingsAdapter. Each actionable row carries a negative id, and onItemClick dispatches on it to
 * a dialog or toggle that writes sysfs and then calls refreshList, so summaries show the value
 * read back. Several handlers also clear the row's "...Boot" preference, which drives the saved
 * icon. On first run, two ShowcaseView steps dim the list and hold the screen orientation until
 * the last step clears the flag.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.SysfsPaths;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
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
 * Graphics Tab
 */
public class GraphicsFragment extends Fragment implements AdapterView.OnItemClickListener, ListView.OnItemLongClickListener {
    /**
     * Every sysfs read and write here goes through this controller; it also picks which candidate
     * path in a SysfsPaths array exists.
     */
    SysfsController sysfs = new SysfsController();
    /**
     * The first step's click handler shows secondTutorial, so both steps must be built before
     * firstTutorial is shown.
     */
    ShowcaseView firstTutorial;
    ShowcaseView secondTutorial;

    /**
     * Used for file existence checks, shell command output, frequency formatting and reading the
     * value lists in the available-frequency file.
     */
    ShellUtils shell = new ShellUtils();
    /**
     * Runs shell commands, installs color profiles and recolors dialog titles on releases before
     * Lollipop.
     */
    SystemUtils dialogUtil = new SystemUtils();
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    SettingsAdapter adapter;
    Context context;
    /**
     * Read from preferences in onCreateView and compared with string resources to choose
     * device-specific branches, so it must be set before buildOptionList runs.
     */
    String deviceName;
    /**
     * The index fields point into SysfsPaths arrays and start at 0. When the gpuMax path is
     * missing, the min, available and governor indexes are never searched, so they keep their
     * current values.
     */
    int gpuMaxIndex = 0;
    private int gpuMinIndex = 0;
    private int gpuFreqIndex = 0;
    int gpuGovIndex = 0;
    private int backlightIndex = 0;
    /**
     * Re-read by readKcalIndex after the kcal module is loaded, because the chosen kcal path can
     * change once the module is present.
     */
    private int kcalIndex = 0;

    /**
     * Prepare the list
     */
    class RefreshListTask extends AsyncTask<Void, Void, List> {
        /**
         * buildOptionList reads many sysfs files and runs shell commands such as ls and lsmod, so
         * it runs here rather than on the UI thread.
         */
        @Override
        protected List doInBackground(Void... voids) {
            return buildOptionList();
        }

        /**
         * The adapter content is replaced in one step, the pull-to-refresh spinner is stopped, and
         * orientation is handed back to the sensor afterwards, unless the first-run tutorial
         * holds it (its last step hands it back).
         */
        @Override
        protected void onPostExecute(List result) {
            adapter.refresh(result);
            swipeRefresh.setRefreshing(false);
            if (!Preferences.prefs.getBoolean("prefFirstRunSettings", true))
                unlockOrientation();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The activity's power save, performance and share actions are removed while this tab is
        // shown. The null check skips the removal when no menu is passed.
        if (menu != null) {
            menu.removeItem(R.id.action_powersave);
            menu.removeItem(R.id.action_performance);
            menu.removeItem(R.id.action_share);
        }
    }

    /**
     * Called from onCreateView and again after insmod. The stored prefkcalPath index lets the kcal
     * path choice be read back from preferences.
     */
    private void readKcalIndex() {
        kcalIndex = sysfs.findExistingIndex(SysfsPaths.kcal);
        Preferences.putPrefInt("prefkcalPath", kcalIndex);
    }

    /**
     * Create the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_graphics, container, false);
        // The application context is used for strings and toasts. Dialogs, the adapter and
        // orientation changes use getActivity() instead.
        context = MainApp.getAppContext();
        setHasOptionsMenu(true);

        deviceName = Preferences.getPrefString("prefDeviceName");

        String[] drawerItems = getResources().getStringArray(R.array.nav_drawer_items);
        // Entry 2 of the navigation drawer array is this tab's title, so the array order must
        // match the drawer.
        getActivity().setTitle(drawerItems[2]);
        listView = (ListView) rootView.findViewById(R.id.list);
        // Starts empty. The first RefreshListTask fills it through adapter.refresh.
        adapter = new SettingsAdapter(getActivity(), new ArrayList<OptionItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Lets focusable widgets inside rows, such as the type-3 sliders, take focus instead of
        // the row taking it.
        listView.setItemsCanFocus(true);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.graphics_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed, android.R.color.holo_blue_dark, android.R.color.black);
        // Pulling down rebuilds the whole list from sysfs. RefreshListTask stops the spinner when
        // it finishes.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top is 0 when the list has no children yet. Otherwise it is the first
                // child's top edge, which goes negative once that row starts scrolling off.
                int topRowVerticalPosition = (listView == null) || (listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the list is fully at the top. For example,
                // if the first visible item is 0 but its top is -12, refresh stays disabled, so
                // scrolling back up does not trigger a rebuild.
                swipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        // Only the nexus5 device string gets the profiles installed; buildOptionList adds the
        // matching "load color profile" row for the same device.
        if (deviceName.equals(context.getString(R.string.nexus5))) {
            dialogUtil.installColorProfiles(getActivity());
        }

        //find SysFS paths
        gpuMaxIndex = sysfs.findExistingIndex(SysfsPaths.gpuMax);

        // The min, available and governor paths are only looked up when a max GPU frequency file
        // exists.
        if (shell.fileExists(SysfsPaths.gpuMax[gpuMaxIndex])) {
            gpuMinIndex = sysfs.findExistingIndex(SysfsPaths.gpuMin);
            gpuFreqIndex = sysfs.findExistingIndex(SysfsPaths.gpuAvailable);
            gpuGovIndex = sysfs.findExistingIndex(SysfsPaths.gpuGovernor);
        }

        // Each chosen index is stored under its pref...Path key. onItemClick reads
        // prefbacklightPath back when it builds the backlight file path.
        Preferences.putPrefInt("prefgpuMaxPath", gpuMaxIndex);
        Preferences.putPrefInt("prefgpuMinPath", gpuMinIndex);
        Preferences.putPrefInt("prefgpuAvailPath", gpuFreqIndex);
        Preferences.putPrefInt("prefgpuGovPath", gpuGovIndex);

        backlightIndex = sysfs.findExistingIndex(SysfsPaths.backlight);
        Preferences.putPrefInt("prefbacklightPath", backlightIndex);
        readKcalIndex();
        // Runs before the first refresh, so the chosen files already have their permissions
        // changed when the list reads them.
        applyPermissions();
        refreshList();

        // The flag defaults to true, so the tutorial runs until secondTutorial's click stores
        // false.
        if (Preferences.prefs.getBoolean("prefFirstRunSettings", true)) {
            Button button = (Button) rootView.findViewById(R.id.showcase_button);
            ViewTarget target = new ViewTarget(button);

            Button buttonItem = (Button) rootView.findViewById(R.id.showcase_item);
            ViewTarget targetItem = new ViewTarget(buttonItem);

            // Set list to partially transparent
            listView.setAlpha(0.5f);
            // Holds the orientation during the tutorial. RefreshListTask leaves it held while the
            // flag is still true.
            setScreenOrientation();

            ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
            // The first step points at the showcase_item button. Its click hides this step and
            // shows the step aimed at showcase_button.
            firstTutorial = showcaseBuilder.setTarget(targetItem)
                    .setContentTitle(context.getString(R.string.tut_adjust_settings))
                    .setContentText(context.getString(R.string.tut_adjust_settings_msg))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstTutorial.hide();
                            secondTutorial.show();
                        }
                    }).build();

            ShowcaseView.Builder anotherCaseBuilder = new ShowcaseView.Builder(getActivity());
            secondTutorial = anotherCaseBuilder.setTarget(target)
                    .setContentTitle(context.getString(R.string.tut_apply_boot))
                    .setContentText(context.getString(R.string.tut_apply_boot_msg))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is stored before the list is restored and orientation
                            // released, so later refreshes unlock orientation on their own.
                            secondTutorial.hide();
                            Preferences.prefs.edit().putBoolean("prefFirstRunSettings", false).apply();
                            listView.setAlpha(1);
                            unlockOrientation();
                        }
                    }).build();

            // The second step is hidden right away so only the first is visible; the first step's
            // click shows it later.
            secondTutorial.hide();
            firstTutorial.setButtonText(context.getString(R.string.tut_got_it));
            secondTutorial.setButtonText(context.getString(R.string.tut_got_it));
            firstTutorial.show();
        }

        return rootView;
    }

    /**
     * Runs chmod 666 on the max, min and governor GPU files and the kcal file chosen by the
     * current indexes. The first three use runCommandQuietly and the kcal file uses runCommand.
     * Indexes that were never searched stay at 0, so the first path in those arrays is used.
     */
    private void applyPermissions() {
        // making sure permissions are correct
        dialogUtil.runCommandQuietly("chmod 666 " + SysfsPaths.gpuMax[gpuMaxIndex]);
        dialogUtil.runCommandQuietly("chmod 666 " + SysfsPaths.gpuMin[gpuMinIndex]);
        dialogUtil.runCommandQuietly("chmod 666 " + SysfsPaths.gpuGovernor[gpuGovIndex]);
        dialogUtil.runCommand("chmod 666 " + SysfsPaths.kcal[kcalIndex]);

    }

    /**
     * Prepare the list
     */
    final List buildOptionList() {
        // num becomes 1 when there is no GPU max file. Any later screen or color row resets it to
        // 0. If it is still 1 at the end, a "not compatible" heading is added. For example, with
        // no GPU, backlight or color files, the list is the GPU heading plus that heading.
        List optionList = new ArrayList<>();
        int num = 0;

        // GPU Options
        OptionItem gpuOptions = new OptionItem();
        // Types used here: 0 for section headings, 1 for setting rows with a saved icon, 2 for the
        // advanced color entry, 3 for sliders and 5 for a divider. How each type is drawn is up to
        // SettingsAdapter.
        gpuOptions.setType(0);
        gpuOptions.setTitle(context.getString(R.string.gpu_options_header));
        optionList.add(gpuOptions);

        if (shell.fileExists(SysfsPaths.gpuMax[gpuMaxIndex])) {
            // Max GPU Frequency
            OptionItem maxGPUFreq = new OptionItem();
            maxGPUFreq.setType(1);
            // The negative ids are the keys onItemClick switches on, so a new row needs a matching
            // case there.
            maxGPUFreq.setId(-20);
            maxGPUFreq.setTitle(context.getString(R.string.max_gpu_title));
            maxGPUFreq.setSummary(shell.formatFrequency(sysfs.readFirstLine(SysfsPaths.gpuMax[gpuMaxIndex])));
            maxGPUFreq.setPrefKey("prefGPUMaxBoot");
            // Every setting row follows this pattern: its "...Boot" boolean preference chooses the
            // saved or not-saved icon and the saved flag.
            if (Preferences.getPrefBoolean("prefGPUMaxBoot")) {
                maxGPUFreq.setSaved(true);
                maxGPUFreq.setImage(R.drawable.ic_button_saved);
            } else {
                maxGPUFreq.setSaved(false);
                maxGPUFreq.setImage(R.drawable.ic_button_notsaved);
            }
            optionList.add(maxGPUFreq);

            // Min GPU Frequency
            if (shell.fileExists(SysfsPaths.gpuMin[gpuMinIndex]) || shell.fileExists("/sys/kernel/tegra_gpu/gpu_floor_rate")) {
                OptionItem minGPUFreq = new OptionItem();
                minGPUFreq.setType(1);
                minGPUFreq.setId(-21);
                minGPUFreq.setTitle(context.getString(R.string.min_gpu_title));

                if (deviceName.equals(context.getString(R.string.nexus9))) {
                    // When gpu_floor_state reads "0", the summary is the fixed text "72 MHz".
                    // Otherwise the floor rate file is formatted as a frequency.
                    if (sysfs.readFirstLine("/sys/kernel/tegra_gpu/gpu_floor_state").equals("0")) {
                        minGPUFreq.setSummary("72 MHz");
                    } else {
                        minGPUFreq.setSummary(shell.formatFrequency(sysfs.readFirstLine("/sys/kernel/tegra_gpu/gpu_floor_rate")));
                    }
                } else if (deviceName.equals(context.getString(R.string.htc_one_m7))) {

                    // The summary is a label picked from the available-frequency labels using the
                    // min file's value as an index. If the first label contains "585", a min value
                    // of "0" shows the current max frequency instead, and any other value is
                    // offset by 7. For example, min "2" gives gpuFreqLabels[9]. Without "585", min
                    // "2" gives gpuFreqLabels[2].
                    String[] gpuFreqLabels = shell.readFileValues(SysfsPaths.gpuAvailable[gpuMaxIndex], 1, 0);
                    if (gpuFreqLabels[0].contains("585")) {
                        if (sysfs.readFirstLine(SysfsPaths.gpuMin[gpuMinIndex]).equals("0"))
                            minGPUFreq.setSummary(shell.formatFrequency(sysfs.readFirstLine(SysfsPaths.gpuMax[gpuMaxIndex])));
                        else
                            minGPUFreq.setSummary(gpuFreqLabels[Integer.parseInt(sysfs.readFirstLine(SysfsPaths.gpuMin[gpuMinIndex])) + 7]);

                    } else
                        minGPUFreq.setSummary(gpuFreqLabels[Integer.parseInt(sysfs.readFirstLine(SysfsPaths.gpuMin[gpuMinIndex]))]);
                } else if (deviceName.equals(context.getString(R.string.nexus7))) {
                    // Same lookup as the htc_one_m7 branch above, but the offset is 6. For
                    // example, min "2" with a "585" first label gives gpuFreqLabels[8].
                    String[] gpuFreqLabels = shell.readFileValues(SysfsPaths.gpuAvailable[gpuMaxIndex], 1, 0);
                    if (gpuFreqLabels[0].contains("585")) {
                        if (sysfs.readFirstLine(SysfsPaths.gpuMin[gpuMinIndex]).equals("0"))
                            minGPUFreq.setSummary(shell.formatFrequency(sysfs.readFirstLine(SysfsPaths.gpuMax[gpuMaxIndex])));
                        else
                            minGPUFreq.setSummary(gpuFreqLabels[Integer.parseInt(sysfs.readFirstLine(SysfsPaths.gpuMin[gpuMinIndex])) + 6]);
                    } else
                        minGPUFreq.setSummary(gpuFreqLabels[Integer.parseInt(sysfs.readFirstLine(SysfsPaths.gpuMin[gpuMinIndex]))]);

                } else {
                    // The min file holds a position in the label list, matching what
                    // showGpuMinFreqDialog writes. For example, "3" shows gpuFreqLabels[3].
                    String[] gpuFreqLabels = shell.readFileValues(SysfsPaths.gpuAvailable[gpuMaxIndex], 1, 0);
                    minGPUFreq.setSummary(gpuFreqLabels[Integer.parseInt(sysfs.readFirstLine(SysfsPaths.gpuMin[gpuMinIndex]))]);
                }
                minGPUFreq.setPrefKey("prefGPUMinBoot");
                if (Preferences.getPrefBoolean("prefGPUMinBoot")) {
                    minGPUFreq.setSaved(true);
                    minGPUFreq.setImage(R.drawable.ic_button_saved);
                } else {
                    minGPUFreq.setSaved(false);
                    minGPUFreq.setImage(R.drawable.ic_button_notsaved);
                }
                optionList.add(minGPUFreq);
            }

            // GPU Governor
            if (shell.fileExists(SysfsPaths.gpuGovernor[gpuGovIndex])) {
                OptionItem gpuGov = new OptionItem();
                gpuGov.setType(1);
                gpuGov.setId(-22);
                gpuGov.setTitle(context.getString(R.string.gpu_governor));
                // The governor file's first line is shown as is.
                gpuGov.setSummary(sysfs.readFirstLine(SysfsPaths.gpuGovernor[gpuGovIndex]));
                gpuGov.setPrefKey("prefGPUGovBoot");
                if (Preferences.getPrefBoolean("prefGPUGovBoot")) {
                    gpuGov.setSaved(true);
                    gpuGov.setImage(R.drawable.ic_button_saved);
                } else {
                    gpuGov.setSaved(false);
                    gpuGov.setImage(R.drawable.ic_button_notsaved);
                }
                optionList.add(gpuGov);
            }
        } else {
            // Marks that no GPU row was built. Later sections clear the mark if they add anything.
            num = 1;
        }

        // Screen Options

        if (shell.fileExists(SysfsPaths.backlight[backlightIndex]) || shell.fileExists("/sys/module/mdss_dsi/parameters/color_preset") || shell.fileExists("/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/color_enhance")
                ) {
            // The screen heading is added if any of the three screen files exists, even when only
            // a color file and no backlight file is present.
            OptionItem screenOptions = new OptionItem();
            screenOptions.setType(0);
            screenOptions.setTitle(context.getString(R.string.screen_options_header));
            optionList.add(screenOptions);
        }

        // Backlight Dimmer
        if (shell.fileExists(SysfsPaths.backlight[backlightIndex])) {
            OptionItem backlight = new OptionItem();
            backlight.setType(1);
            backlight.setId(-24);
            backlight.setTitle(context.getString(R.string.backlight_dimmer));
            // "0" and "N" both mean disabled. For the path at backlightIndex 3, "1" and "2" get
            // their own labels and any other value leaves no summary. Other paths show "enabled"
            // for any value except those two.
            if (sysfs.readFirstLine(SysfsPaths.backlight[backlightIndex]).equals("0") || sysfs.readFirstLine(SysfsPaths.backlight[backlightIndex]).equals("N")) {
                backlight.setSummary(context.getString(R.string.disabled));
            } else {
                if (backlightIndex == 3) {
                    if (sysfs.readFirstLine(SysfsPaths.backlight[backlightIndex]).equals("1")) {
                        backlight.setSummary(context.getString(R.string.dimmer));
                    } else if (sysfs.readFirstLine(SysfsPaths.backlight[backlightIndex]).equals("2")) {
                        backlight.setSummary(context.getString(R.string.dimmest));
                    }
                } else {
                    backlight.setSummary(context.getString(R.string.enabled));
                }
            }
            backlight.setPrefKey("prefBacklightBoot");
            if (Preferences.getPrefBoolean("prefBacklightBoot")) {
                backlight.setSaved(true);
                backlight.setImage(R.drawable.ic_button_saved);
            } else {
                backlight.setSaved(false);
                backlight.setImage(R.drawable.ic_button_notsaved);
            }
            optionList.add(backlight);
            num = 0;
        }

        // Minimum Brightness
        if (shell.fileExists("/sys/module/lm3630_bl/parameters/min_brightness")) {
            // The minimum brightness row needs both the lm3630 file and the backlight path reading
            // "Y", so it disappears when the dimmer is off.
            if (sysfs.readFirstLine(SysfsPaths.backlight[backlightIndex]).equals("Y")) {
                OptionItem min_brightness2013 = new OptionItem();
                min_brightness2013.setType(1);
                min_brightness2013.setId(-241);
                min_brightness2013.setTitle(context.getString(R.string.backlight_dimmer_minimum_brightness));
                min_brightness2013.setSummary(sysfs.readFirstLine("/sys/module/lm3630_bl/parameters/min_brightness"));
                min_brightness2013.setPrefKey("prefBacklightMinBoot");
                if (Preferences.getPrefBoolean("prefBacklightMinBoot")) {
                    min_brightness2013.setSaved(true);
                    min_brightness2013.setImage(R.drawable.ic_button_saved);
                } else {
                    min_brightness2013.setSaved(false);
                    min_brightness2013.setImage(R.drawable.ic_button_notsaved);
                }
                optionList.add(min_brightness2013);

                num = 0;
            }
        }

        // Cooler Colors
        if (shell.fileExists("/sys/module/mdss_dsi/parameters/color_preset")) {
            OptionItem coolerColors = new OptionItem();
            coolerColors.setType(1);
            coolerColors.setId(-25);
            coolerColors.setTitle(context.getString(R.string.cooler_colors));
            // Any value except "0", including "N", is shown as enabled.
            if (sysfs.readFirstLine("/sys/module/mdss_dsi/parameters/color_preset").equals("0")) {
                coolerColors.setSummary(context.getString(R.string.disabled));
            } else {
                coolerColors.setSummary(context.getString(R.string.enabled));
            }
            coolerColors.setPrefKey("prefCoolerColorsBoot");
            if (Preferences.getPrefBoolean("prefCoolerColorsBoot")) {
                coolerColors.setSaved(true);
                coolerColors.setImage(R.drawable.ic_button_saved);
            } else {
                coolerColors.setSaved(false);
                coolerColors.setImage(R.drawable.ic_button_notsaved);
            }
            optionList.add(coolerColors);
            num = 0;
        }

        // HTC Color Enhancement
        if (shell.fileExists("/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/color_enhance")) {
            OptionItem htcColor = new OptionItem();
            htcColor.setType(1);
            htcColor.setId(-26);
            htcColor.setTitle(context.getString(R.string.htc_color_enhancement));

            htcColor.setSummary(sysfs.readFirstLine("/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/color_enhance"));

            if (sysfs.readFirstLine("/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/color_enhance").equals("0")) {
                htcColor.setSummary(context.getString(R.string.disabled));
            } else {
                htcColor.setSummary(context.getString(R.string.enabled));
            }
            htcColor.setPrefKey("prefHTCColorBoot");
            if (Preferences.getPrefBoolean("prefHTCColorBoot")) {
                htcColor.setSaved(true);
                htcColor.setImage(R.drawable.ic_button_saved);
            } else {
                htcColor.setSaved(false);
                htcColor.setImage(R.drawable.ic_button_notsaved);
            }
            optionList.add(htcColor);
            num = 0;
        }

        // KCAL Color Control

        //header
        if (shell.fileExists("/system/lib/modules/msm_kcal_ctrl.ko") || shell.fileExists(SysfsPaths.kcal[kcalIndex])) {
            // The heading appears if the module file is installed or the kcal path exists, even if
            // neither row below is built.
            OptionItem colorControl = new OptionItem();
            colorControl.setType(0);
            colorControl.setTitle(context.getString(R.string.color_control_header));
            optionList.add(colorControl);
        }

        // The module row appears when the directory listing mentions kcal. Building it also stores
        // prefKCALModule as "1" or "0" from lsmod, so each refresh updates that preference.
        if (shell.runCommand("ls /system/lib/modules/").contains("kcal")) {
            OptionItem kcalModule = new OptionItem();
            kcalModule.setType(1);
            kcalModule.setId(-27);
            kcalModule.setTitle(context.getString(R.string.color_control_module));
            if (shell.runCommand("lsmod").contains("msm_kcal")) {
                kcalModule.setSummary(context.getString(R.string.enabled));
                Preferences.putPrefString("prefKCALModule", "1");
            } else {
                kcalModule.setSummary(context.getString(R.string.disabled));
                Preferences.putPrefString("prefKCALModule", "0");
            }

            kcalModule.setPrefKey("prefKCALModuleBoot");
            if (Preferences.getPrefBoolean("prefKCALModuleBoot")) {
                kcalModule.setSaved(true);
                kcalModule.setImage(R.drawable.ic_button_saved);
            } else {
                kcalModule.setSaved(false);
                kcalModule.setImage(R.drawable.ic_button_notsaved);
            }
            optionList.add(kcalModule);
        }

        // The label lets the red parse failure leave the whole slider block with break. The
        // divider added before the red slider stays in the list when that happens.
        kcalControl:
        if (shell.fileExists(SysfsPaths.kcal[kcalIndex])) {
            // Without kcal_sat, three 0–255 RGB sliders are built. With kcal_sat present, a single
            // type-2 row opens ColorActivity instead.
            if (!shell.fileExists("/sys/devices/platform/kcal_ctrl.0/kcal_sat")) {
                // Divider
                OptionItem div = new OptionItem();
                div.setType(5);
                optionList.add(div);

                // Red
                OptionItem red = new OptionItem();
                red.setType(3);
                red.setId(-28);
                red.setTitle(context.getString(R.string.red_title));
                red.setMax(255);
                // Reset before the parse, so even a failed read counts as a compatible color
                // section.
                num = 0;
                try {
                    // If the red channel value is not a number, NumberFormatException jumps out of
                    // kcalControl and no slider is added.
                    red.setProgress(Integer.parseInt(sysfs.getChannelValue(ColorChannel.RED)));
                } catch (NumberFormatException ex) {
                    // unreadable value: skip the color sliders
                    break kcalControl;
                }

                // The summary is the red label string followed by the raw channel value text.
                red.setSummary(context.getString(R.string.red) + sysfs.getChannelValue(ColorChannel.RED));
                red.setPrefKey("prefRedBoot");
                if (Preferences.getPrefBoolean("prefRedBoot")) {
                    red.setSaved(true);
                    red.setImage(R.drawable.ic_button_saved);
                } else {
                    red.setSaved(false);
                    red.setImage(R.drawable.ic_button_notsaved);
                }
                optionList.add(red);

                // Green
                OptionItem green = new OptionItem();
                green.setType(3);
                green.setId(-210);
                green.setTitle(context.getString(R.string.green_title));
                green.setMax(255);
                // Unlike red, green and blue are parsed outside the try block.
                green.setProgress(Integer.parseInt(sysfs.getChannelValue(ColorChannel.GREEN)));
                green.setSummary(context.getString(R.string.green) + sysfs.getChannelValue(ColorChannel.GREEN));
                green.setPrefKey("prefGreenBoot");
                if (Preferences.getPrefBoolean("prefGreenBoot")) {
                    green.setSaved(true);
                    green.setImage(R.drawable.ic_button_saved);
                } else {
                    green.setSaved(false);
                    green.setImage(R.drawable.ic_button_notsaved);
                }
                optionList.add(green);

                // Blue
                OptionItem blue = new OptionItem();
                blue.setType(3);
                blue.setId(-29);
                blue.setTitle(context.getString(R.string.blue_title));
                blue.setMax(255);
                blue.setProgress(Integer.parseInt(sysfs.getChannelValue(ColorChannel.BLUE)));
                blue.setSummary(context.getString(R.string.blue) + sysfs.getChannelValue(ColorChannel.BLUE));
                blue.setPrefKey("prefBlueBoot");
                if (Preferences.getPrefBoolean("prefBlueBoot")) {
                    blue.setSaved(true);
                    blue.setImage(R.drawable.ic_button_saved);
                } else {
                    blue.setSaved(false);
                    blue.setImage(R.drawable.ic_button_notsaved);
                }
                optionList.add(blue);

                num = 0;
            } else if (shell.fileExists("/sys/devices/platform/kcal_ctrl.0/kcal_sat")) {
                OptionItem color = new OptionItem();
                color.setType(2);
                color.setId(-212);
                color.setTitle(context.getString(R.string.advanced_color_control));
                optionList.add(color);
            }
        }

        // Shown only for the nexus5 device string. Its summary is the last profile name stored by
        // applyColorProfile.
        if (deviceName.equals(context.getString(R.string.nexus5))) {
            OptionItem colorProfile = new OptionItem();
            colorProfile.setType(1);
            colorProfile.setId(-211);
            colorProfile.setTitle(context.getString(R.string.load_color_profile));
            colorProfile.setSummary(Preferences.getPrefString("prefCCProfile"));
            colorProfile.setPrefKey("prefCCProfileBoot");
            if (Preferences.getPrefBoolean("prefCCProfileBoot")) {
                colorProfile.setSaved(true);
                colorProfile.setImage(R.drawable.ic_button_saved);
            } else {
                colorProfile.setSaved(false);
                colorProfile.setImage(R.drawable.ic_button_notsaved);
            }
            optionList.add(colorProfile);
            num = 0;
        }

        // True only when the GPU section was skipped and no later section added a row.
        if (num == 1) {
            OptionItem num1 = new OptionItem();
            num1.setType(0);
            num1.setTitle(context.getString(R.string.not_compatible));
            optionList.add(num1);
        }

        return optionList;

    }

    /**
     * Implement event for clicking items in the list
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row's id, not its position, picks the action. Ids with no case, including rows whose
        // ids are not set here, do nothing.
        OptionItem option = (OptionItem) adapter.getItem(position);
        switch (option.getId()) {
            case -20:
                showGpuMaxFreqDialog();
                break;
            case -21:
                showGpuMinFreqDialog();
                break;
            case -22:
                showGpuGovernorDialog();
                break;
            case -24:
                // The path index is read back from prefbacklightPath, which onCreateView stored.
                toggleBacklight("prefBacklight", SysfsPaths.backlight[Preferences.getPrefInt("prefbacklightPath")]);
                break;
            case -241:
                showMinBrightnessDialog();
                break;
            case -25:
                toggleSetting("prefCoolerColors", "/sys/module/mdss_dsi/parameters/color_preset");
                break;
            case -26:
                toggleSetting("prefHTCColor", "/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/color_enhance");
                break;
            case -27:
                toggleKcalModule();
                break;
            case -212:
                openColorActivity();
                break;
            case -211:
                showColorProfileDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Implement event for long-clicking items in the list
     */

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        OptionItem option = (OptionItem) adapter.getItem(position);
        switch (option.getId()) {
            // Returning true marks the long click as handled, so a normal click is not also
            // delivered.
            case -37:
                Toast.makeText(context, "This is how you change doubletap2wake ", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "No help for this item", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;

    }

    /**
     * Show dialog for GPU maximum frequency
     */
    private void showGpuMaxFreqDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.select_frequency));
        builder.setNegativeButton(R.string.cancel, null);
        // The two readFileValues calls are used as parallel arrays: column 1 supplies the labels
        // shown and column 0 the values written. The value at the tapped position goes to the max
        // file.
        String[] gpuFreqs = shell.readFileValues(SysfsPaths.gpuAvailable[gpuMaxIndex], 1, 0);
        final String[] freqValues = shell.readFileValues(SysfsPaths.gpuAvailable[gpuMaxIndex], 0, 0);
        builder.setItems(gpuFreqs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each dialog choice gives orientation back to the sensor.
                unlockOrientation();
                sysfs.writeSysfs(freqValues[which], SysfsPaths.gpuMax[gpuMaxIndex]);
                refreshList();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Before Lollipop, the title is recolored to the app theme after show().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogUtil.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Show dialog for GPU minimum frequency
     */
    private void showGpuMinFreqDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.select_frequency));
        builder.setNegativeButton(R.string.cancel, null);
        final String[] gpuFreqs = shell.readFileValues(SysfsPaths.gpuAvailable[gpuMaxIndex], 1, 0);

        // The tegra floor path offers only the first five labels, so the available list must have
        // at least five entries. Choice 0 writes floor_state "0" only. Choices 1 to 4 write state
        // "1" and the matching value to floor_rate. For example, choice 2 writes state 1 and
        // freqValues[2].
        if (shell.fileExists("/sys/kernel/tegra_gpu/gpu_floor_rate")) {
            final String[] freqValues = shell.readFileValues(SysfsPaths.gpuAvailable[gpuMaxIndex], 0, 0);
            builder.setItems(new String[]{gpuFreqs[0], gpuFreqs[1], gpuFreqs[2], gpuFreqs[3], gpuFreqs[4]}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    unlockOrientation();

                    switch (which) {
                        case 0:
                            sysfs.writeSysfs("0", "/sys/kernel/tegra_gpu/gpu_floor_state");
                            break;
                        case 1:
                            sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_floor_state");
                            sysfs.writeSysfs(freqValues[1], "/sys/kernel/tegra_gpu/gpu_floor_rate");
                            break;
                        case 2:
                            sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_floor_state");
                            sysfs.writeSysfs(freqValues[2], "/sys/kernel/tegra_gpu/gpu_floor_rate");
                            break;
                        case 3:
                            sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_floor_state");
                            sysfs.writeSysfs(freqValues[3], "/sys/kernel/tegra_gpu/gpu_floor_rate");

                            break;
                        case 4:
                            sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_floor_state");
                            sysfs.writeSysfs(freqValues[4], "/sys/kernel/tegra_gpu/gpu_floor_rate");

                            break;
                    }
                    refreshList();
                }
            });
        } else {
            builder.setItems(gpuFreqs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unlockOrientation();
                    // Writes the position, not the frequency. Tapping the third label writes "2",
                    // which buildOptionList's generic branch turns back into gpuFreqLabels[2].
                    sysfs.writeSysfs(Integer.toString(which), SysfsPaths.gpuMin[gpuMinIndex]);
                    refreshList();
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogUtil.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Show dialog for GPU governor
     */
    private void showGpuGovernorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.select_gpu_gov_title));
        builder.setNegativeButton(R.string.cancel, null);
        final String[] gpuGovs;

        // The governor list comes from the devfreq file when it exists. Otherwise a fixed list is
        // used, and "simple" is added only when os.version contains the checked kernel name and
        // the device is nexus7 or htc_one_m7.
        if (shell.fileExists("/sys/class/kgsl/kgsl-3d0/devfreq/available_governors")) {
            gpuGovs = shell.readFileValues("/sys/class/kgsl/kgsl-3d0/devfreq/available_governors", 0, 0);
        } else {
            if (System.getProperty("os.version").contains("ElementalX") && (deviceName.equals(context.getString(R.string.nexus7)) || deviceName.equals(context.getString(R.string.htc_one_m7)))) {
                gpuGovs = new String[]{"ondemand", "simple", "performance"};
            } else {
                gpuGovs = new String[]{"ondemand", "performance"};
            }
        }

        builder.setItems(gpuGovs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the frequency dialogs, the list is refreshed before orientation is
                // unlocked.
                sysfs.writeSysfs(gpuGovs[which], SysfsPaths.gpuGovernor[gpuGovIndex]);
                refreshList();
                unlockOrientation();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogUtil.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    private void toggleKcalModule() {

        // Cleared on every click, including when the module is already loaded.
        Preferences.putPrefBoolean("prefKCALModuleBoot", false);

        // Only loads the module. When lsmod already lists kcal, the click just clears the boot
        // flag and refreshes.
        if (!shell.runCommand("lsmod").contains("kcal")) {
            // The insmod is waited for, so the lsmod check below sees the module it loaded.
            dialogUtil.runCommand("insmod /system/lib/modules/msm_kcal_ctrl.ko");

            if (shell.runCommand("lsmod").contains("kcal"))
                Preferences.putPrefString("prefKCALModule", "1");
            else
                Preferences.putPrefString("prefKCALModule", "0");

            // Loading the module can make a different kcal path exist, so the index is searched
            // again.
            readKcalIndex();

        }

        refreshList();
    }

    /**
     * Show dialog for Backlight
     */
    private void showBacklightDimmerDialog(final String key, final String file) {
        // Used for the path at backlightIndex 3. It writes the position 0, 1 or 2, which
        // buildOptionList shows as disabled, dimmer or dimmest.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.backlight_dimmer_title));
        builder.setNegativeButton(R.string.cancel, null);
        final String[] items = new String[]{context.getString(R.string.disabled_stock), context.getString(R.string.dimmer), context.getString(R.string.dimmest)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sysfs.writeSysfs(String.valueOf(which), file);
                Preferences.putPrefString(key, String.valueOf(which));
                refreshList();
                unlockOrientation();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogUtil.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Show dialog for editing backlight minimum brightness
     */
    private void showMinBrightnessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.backlight_minimum_brightness));
        builder.setMessage(context.getString(R.string.backlight_minimum_brightness_summary));
        builder.setNegativeButton(R.string.cancel, null);
        final EditText input = new EditText(getActivity());
        builder.setView(input);
        // The current value appears as the hint. The numeric input type limits the keyboard, and
        // the text is written unchanged, so an empty field writes an empty string.
        input.setHint(sysfs.readFirstLine("/sys/module/lm3630_bl/parameters/min_brightness"));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unlockOrientation();
                sysfs.writeSysfs(input.getEditableText().toString(), "/sys/module/lm3630_bl/parameters/min_brightness");
                Toast.makeText(context, context.getString(R.string.min_brightness_toast), Toast.LENGTH_SHORT).show();
                refreshList();
            }
        });
        AlertDialog dialog = builder.create();
        // The keyboard is made visible as soon as the dialog opens, so the number
        // can be typed straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogUtil.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Show dialog for loading a color profile
     */

    private void showColorProfileDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(context.getString(R.string.select_color_profile));
        dialog.setNegativeButton(R.string.cancel, null);
        // File.list returns names in no guaranteed order, so the dialog order may differ from run
        // to run.
        final File modeFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX/color_profiles");
        final String[] fileList = modeFile.list();
        dialog.setItems(fileList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    unlockOrientation();
                    // An IOException from a failed read or a short file is only printed. By then
                    // prefCCProfile has already been changed.
                    applyColorProfile(fileList[which]);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog2 = dialog.create();
        dialog2.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogUtil.setDialogTitleColor(dialog2, getResources().getColor(R.color.blueapptheme_color));
        }
        // The boot flag is cleared as soon as the dialog opens, even if it is then cancelled.
        Preferences.putPrefBoolean("prefCCProfileBoot", false);
    }

    /**
     * Reads a profile file from the ElementalX color_profiles directory and writes its first seven
     * lines, in order, to the kgamma bn, bp, gn, gp, rn, rp and w files. A file with fewer than
     * seven lines writes nothing and throws IOException, as a failed read does. The name is saved
     * as the current profile before reading, so a failed read still changes the stored name.
     */
    final void applyColorProfile(String file) throws IOException {

        Preferences.putPrefString("prefCCProfile", file);
        File profile = new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX/color_profiles/" + file);
        BufferedReader reader = new BufferedReader(new FileReader(profile));
        List<String> lines = new ArrayList<>();
        String line = null;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();
        String[] fileLines = lines.toArray(new String[lines.size()]);
        if (fileLines.length >= 7) {
            sysfs.writeSysfs(fileLines[0], "/sys/module/dsi_panel/kgamma_bn");
            sysfs.writeSysfs(fileLines[1], "/sys/module/dsi_panel/kgamma_bp");
            sysfs.writeSysfs(fileLines[2], "/sys/module/dsi_panel/kgamma_gn");
            sysfs.writeSysfs(fileLines[3], "/sys/module/dsi_panel/kgamma_gp");
            sysfs.writeSysfs(fileLines[4], "/sys/module/dsi_panel/kgamma_rn");
            sysfs.writeSysfs(fileLines[5], "/sys/module/dsi_panel/kgamma_rp");
            sysfs.writeSysfs(fileLines[6], "/sys/module/dsi_panel/kgamma_w");
        } else {
            throw new IOException(file + " has fewer than seven lines");
        }
        // Shown only after all seven writes succeed. The exception path skips it and the refresh.
        Toast.makeText(context, context.getString(R.string.screen_off_on_message), Toast.LENGTH_SHORT).show();
        refreshList();
    }

    private void openColorActivity() {
        // ColorActivity handles the full color settings. onResume rebuilds this list when the
        // activity returns.
        startActivity(new Intent(getActivity(), ColorActivity.class));
    }

    /**
     * Refresh the list
     */
    final void refreshList() {
        // A new task is made on each call because an AsyncTask instance can only be executed once.
        new RefreshListTask().execute();
    }

    private void toggleBacklight(String key, final String file) {
        // Any manual toggle clears the matching boot flag, so the saved icon turns off on the next
        // refresh.
        Preferences.putPrefBoolean(key + "Boot", false);
        // Toggle the backlight dimmer state
        if (deviceName.equals(context.getString(R.string.nexus7))) {
            if (sysfs.readFirstLine(file).equals("0")) {
                sysfs.writeSysfs("4", file);
                Preferences.putPrefString(key, "4");
            } else {
                sysfs.writeSysfs("0", file);
                Preferences.putPrefString(key, "0");
            }
        } else if (backlightIndex == 3) {
            showBacklightDimmerDialog(key, file);
        } else {
            if (sysfs.readFirstLine(file).equals("N")) {
                sysfs.writeSysfs("Y", file);
                Preferences.putPrefString(key, "Y");
            } else {
                sysfs.writeSysfs("N", file);
                Preferences.putPrefString(key, "N");
            }
        }
        // The toast and refresh happen right away, even when the dimmer dialog is still open on
        // the index-3 path.
        Toast.makeText(context, context.getString(R.string.screen_off_on_message), Toast.LENGTH_SHORT).show();
        refreshList();
    }

    /**
     * Show a warning dialog
     */
    private void showWarningDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.warning));
        builder.setNegativeButton(context.getString(R.string.dismiss), null);
        builder.setMessage(msg);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogUtil.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Set a toggle setting to on or off
     */
    private void toggleSetting(String key, String file) {

        Preferences.putPrefBoolean(key + "Boot", false);
        // The checks run in the order 0, 1, Y, N. A value matching none of them writes nothing,
        // but the boot flag is still cleared and the list still refreshed.
        if (sysfs.readFirstLine(file).equals("0")) {
            sysfs.writeSysfs("1", file);
            Preferences.putPrefString(key, "1");
        } else if (sysfs.readFirstLine(file).equals("1")) {
            sysfs.writeSysfs("0", file);
            Preferences.putPrefString(key, "0");
        } else if (sysfs.readFirstLine(file).equals("Y")) {
            sysfs.writeSysfs("N", file);
            Preferences.putPrefString(key, "N");
        } else if (sysfs.readFirstLine(file).equals("N")) {
            sysfs.writeSysfs("Y", file);
            Preferences.putPrefString(key, "Y");
        }
        // The warning appears only when cooler colors has just been switched to "1".
        if (key.equals("prefCoolerColors") && Preferences.getPrefString(key).equals("1"))
            showWarningDialog(context.getString(R.string.cooler_colors_msg));
        refreshList();
    }

    private void setScreenOrientation() {
        // Phones get portrait. Other screen types are locked in their current orientation.
        if (getResources().getString(R.string.screen_type).equals(context.getString(R.string.phone)))
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Let the sensor decide the orientation again
     */
    final void unlockOrientation() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also rebuilds the list when returning from ColorActivity or another screen, so the
        // summaries match the current sysfs values.
        refreshList();
    }

}
