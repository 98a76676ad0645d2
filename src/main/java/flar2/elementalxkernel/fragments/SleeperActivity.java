/*
 * Displays and edits the kernel's msm_sleeper CPU hotplug settings, reading each value live from
 * sysfs whenever the list is rebuilt. buildOptionList chooses the rows: a hotplug chooser when the
 * mpdecision binary exists, or else a plain enable toggle. The tuning rows appear only while
 * msm_sleeper is enabled and each of their files exists. A tap either writes a toggled value
 * straight to sysfs through toggleSleeperOption or opens a dialog whose listener gets the
 * preference name and path. Each row also carries a "Boot" preference key that drives its saved or
 * not-saved icon. All reloads go through refresh(), which runs a SleeperLoadTask.
 */
package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SleeperActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    SysfsController sysFsHelper = new SysfsController();
    private ShellUtils shellUtils = new ShellUtils();
    SystemUtils dialogHelper = new SystemUtils();

    ListView listView;
    SettingsAdapter adapter;
    SwipeRefreshLayout swipeContainer;

    /**
     * Called from onCreate, from onResume and after every toggle. The dialogs' listeners receive
     * this activity and can reach it from there.
     */
    final void refresh() {

        new SleeperLoadTask(this).execute();

    }


    /**
     * Opens a numeric entry box for one sysfs file. The file's current contents are used as the
     * hint instead of prefilled text, so an empty entry is left for SleeperInputDialogListener to
     * handle along with the preference name and path.
     */
    private void showValueDialog(String prefName, String path) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SleeperActivity.this);

        builder.setTitle(getString(R.string.enter_new_value));

        // cancel just dismisses the dialog
        builder.setNegativeButton(R.string.cancel, null);

        final EditText input = new EditText(this);
        builder.setView(input);

        input.setHint(sysFsHelper.readFileViaShell(path));
        // TYPE_CLASS_NUMBER brings up a digit keyboard. This suits the counts, thresholds and core
        // numbers these files hold.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        builder.setPositiveButton(R.string.okay, new SleeperInputDialogListener(this, input, prefName, path));

        AlertDialog alertdialog = builder.create();
        // Forcing the soft keyboard visible is set on the window before show(), so the keyboard
        // opens together with the dialog.
        alertdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertdialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogHelper.setDialogTitleColor(alertdialog,
                    getResources().getColor(R.color.blueapptheme_color));
        }

    }

    private void showHotplugDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SleeperActivity.this);

        builder.setTitle(getString(R.string.hotplug_options));

        // cancel just dismisses the dialog
        builder.setNegativeButton(R.string.cancel, null);

        // The listener is given only the activity, so the tapped position is all it learns.
        // Position 0 is mpdecision, 1 is custom hotplug and 2 is disabled, and reordering this
        // array changes what each choice does.
        String[] hotplugOptions = { getString(R.string.mpdecision), getString(R.string.custom_hotplug), getString(R.string.disabled)};

        builder.setItems(hotplugOptions, new HotplugDialogListener(this));

        AlertDialog alertdialog = builder.create();

        alertdialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogHelper.setDialogTitleColor(alertdialog,
                    getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * The Boot flag is cleared before anything is written, so a live change always leaves the row
     * marked as not saved for boot. For example, with pref "prefSleeperPlugAll" and plug_all
     * reading "1", prefSleeperPlugAllBoot becomes false, "0" is written to the file and "0" is
     * stored. Both 0/1 and Y/N files are handled. Any other content writes nothing and stores
     * nothing but still refreshes.
     */
    private void toggleSleeperOption(String pref, String path) {
        Preferences.putPrefBoolean(pref + "Boot", false);

        // The file is read again for each comparison rather than once, so a value changed by the
        // kernel between reads can be matched by a later branch.
        if (sysFsHelper.readFileViaShell(path).equals("0")) {
            sysFsHelper.writeSysfs("1", path);
            Preferences.putPrefString(pref, "1");
        } else if (sysFsHelper.readFileViaShell(path).equals("1")) {
            sysFsHelper.writeSysfs("0", path);
            Preferences.putPrefString(pref, "0");
        } else if(sysFsHelper.readFileViaShell(path).equals("Y")) {
            sysFsHelper.writeSysfs("N", path);
            Preferences.putPrefString(pref, "N");
        }
        else if(sysFsHelper.readFileViaShell(path).equals("N")) {
            sysFsHelper.writeSysfs("Y", path);
            Preferences.putPrefString(pref, "Y");
        }
        refresh();

    }

    /**
     * The summaries of the tuning rows are the raw file contents read through the shell. Every
     * type 1 row here also gets a Boot preference key and an icon matching that preference.
     */
    final List buildOptionList() {

        List<OptionItem> options = new ArrayList<>();

        OptionItem cpuHeader = new OptionItem();
        cpuHeader.setType(0);
        cpuHeader.setTitle(getString(R.string.cpu_hotplug_heading));
        options.add(cpuHeader);

        // Show the hotplug chooser if the mpdecision binary exists
        if (shellUtils.fileExists("/system/bin/mpdecision")) {

            OptionItem hotplugConfig = new OptionItem();
            hotplugConfig.setType(1);
            hotplugConfig.setId(-757);
            hotplugConfig.setTitle(getString(R.string.hotplug_options));

            // Output containing a newline is taken to mean mpdecision is running, and the summary
            // says so. Otherwise the summary comes from msm_sleeper's enabled file: "1" means
            // custom hotplug and anything else means disabled.
            String res = dialogHelper.runCommand("busybox pidof mpdecision");
            if (res.contains("\n")) {
                hotplugConfig.setSummary("mpdecision");
            } else {
                if (sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/enabled").equals("1")) {
                    hotplugConfig.setSummary(getString(R.string.custom_hotplug));
                } else {
                    hotplugConfig.setSummary(getString(R.string.disabled));
                }
            }

            hotplugConfig.setPrefKey("prefHotplugBoot");
            if (Preferences.getPrefBoolean("prefHotplugBoot")) {
                hotplugConfig.setSaved(true);
                hotplugConfig.setIcon(R.drawable.ic_button_saved);
            } else {
                hotplugConfig.setSaved(false);
                hotplugConfig.setIcon(R.drawable.ic_button_notsaved);
            }

            options.add(hotplugConfig);

        } else {
            // Without the mpdecision binary only an on/off toggle (-756) is offered. Its summary
            // shows disabled only for an exact "0", so unreadable or other content still reads as
            // enabled.
            OptionItem hotplugEnable = new OptionItem();
            hotplugEnable.setType(1);
            hotplugEnable.setId(-756);
            hotplugEnable.setTitle(getString(R.string.enable_hotplugging));
            if (sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/enabled").equals("0")) {
                hotplugEnable.setSummary(getString(R.string.disabled));
            } else {
                hotplugEnable.setSummary(getString(R.string.enabled));
            }

            hotplugEnable.setPrefKey("prefSleeperEnabledBoot");
            if (Preferences.getPrefBoolean("prefSleeperEnabledBoot")) {
                hotplugEnable.setSaved(true);
                hotplugEnable.setIcon(R.drawable.ic_button_saved);
            } else {
                hotplugEnable.setSaved(false);
                hotplugEnable.setIcon(R.drawable.ic_button_notsaved);
            }

            options.add(hotplugEnable);

        }
        String path = "/sys/devices/platform/msm_sleeper/enabled";
        // The gate below uses readFirstLine, while the rows above use readFileViaShell. Only an
        // exact "1" shows the tuning rows, so on any other value the list ends after the hotplug
        // row.
        String hotplug_enabled = sysFsHelper.readFirstLine(path);

        if (hotplug_enabled.equals("1")) {

            // Each tuning row is added only if its own file exists, so kernels exposing fewer
            // msm_sleeper files simply show fewer rows.
            if (shellUtils.pathExists("/sys/devices/platform/msm_sleeper/up_threshold")) {
                OptionItem sleeperUpThres = new OptionItem();
                sleeperUpThres.setType(1);
                sleeperUpThres.setId(-751);
                sleeperUpThres.setTitle("Up threshold");
                sleeperUpThres.setSummary(sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/up_threshold"));
                sleeperUpThres.setPrefKey("prefSleeperUpThresholdBoot");
                if (Preferences.getPrefBoolean("prefSleeperUpThresholdBoot")) {
                    sleeperUpThres.setSaved(true);
                    sleeperUpThres.setIcon(R.drawable.ic_button_saved);
                } else {
                    sleeperUpThres.setSaved(false);
                    sleeperUpThres.setIcon(R.drawable.ic_button_notsaved);
                }
                options.add(sleeperUpThres);
            }

            if (shellUtils.pathExists("/sys/devices/platform/msm_sleeper/plug_all")) {
                OptionItem sleeperPlugAll = new OptionItem();
                sleeperPlugAll.setType(1);
                sleeperPlugAll.setId(-760);
                sleeperPlugAll.setTitle("Run with all cores online");
                // plug_all is shown as enabled only for "1" and is toggled through
                // toggleSleeperOption rather than a value dialog.
                if(sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/plug_all").equals("1")){
                    sleeperPlugAll.setSummary(getString(R.string.enabled));
                } else {
                    sleeperPlugAll.setSummary(getString(R.string.disabled));
                }
                sleeperPlugAll.setPrefKey("prefSleeperPlugAllBoot");
                if (Preferences.getPrefBoolean("prefSleeperPlugAllBoot")) {
                    sleeperPlugAll.setSaved(true);
                    sleeperPlugAll.setIcon(R.drawable.ic_button_saved);
                } else {
                    sleeperPlugAll.setSaved(false);
                    sleeperPlugAll.setIcon(R.drawable.ic_button_notsaved);
                }
                options.add(sleeperPlugAll);
            }

            if (shellUtils.pathExists("/sys/devices/platform/msm_sleeper/up_count_max")) {
                OptionItem sleeperUpCount = new OptionItem();
                sleeperUpCount.setType(1);
                sleeperUpCount.setId(-754);
                // The title gives the unit as tenths of a second, so a stored 20 means two
                // seconds. The down count below uses the same unit.
                sleeperUpCount.setTitle("Up count (tenths of a second)");
                sleeperUpCount.setSummary(sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/up_count_max"));
                sleeperUpCount.setPrefKey("prefSleeperUpCountMaxBoot");
                if (Preferences.getPrefBoolean("prefSleeperUpCountMaxBoot")) {
                    sleeperUpCount.setSaved(true);
                    sleeperUpCount.setIcon(R.drawable.ic_button_saved);
                } else {
                    sleeperUpCount.setSaved(false);
                    sleeperUpCount.setIcon(R.drawable.ic_button_notsaved);
                }
                options.add(sleeperUpCount);
            }

            if (shellUtils.pathExists("/sys/devices/platform/msm_sleeper/down_count_max")) {
                OptionItem sleeperDownCount = new OptionItem();
                sleeperDownCount.setType(1);
                sleeperDownCount.setId(-755);
                sleeperDownCount.setTitle("Down count (tenths of a second)");
                sleeperDownCount.setSummary(sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/down_count_max"));
                sleeperDownCount.setPrefKey("prefSleeperDownCountMaxBoot");
                if (Preferences.getPrefBoolean("prefSleeperDownCountMaxBoot")) {
                    sleeperDownCount.setSaved(true);
                    sleeperDownCount.setIcon(R.drawable.ic_button_saved);
                } else {
                    sleeperDownCount.setSaved(false);
                    sleeperDownCount.setIcon(R.drawable.ic_button_notsaved);
                }
                options.add(sleeperDownCount);
            }

            if (shellUtils.pathExists("/sys/devices/platform/msm_sleeper/max_online")) {
                OptionItem sleeperMaxCores = new OptionItem();
                sleeperMaxCores.setType(1);
                sleeperMaxCores.setId(-753);
                sleeperMaxCores.setTitle("Max cores online");
                sleeperMaxCores.setSummary(sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/max_online"));
                sleeperMaxCores.setPrefKey("prefSleeperMaxOnlineBoot");
                if (Preferences.getPrefBoolean("prefSleeperMaxOnlineBoot")) {
                    sleeperMaxCores.setSaved(true);
                    sleeperMaxCores.setIcon(R.drawable.ic_button_saved);
                } else {
                    sleeperMaxCores.setSaved(false);
                    sleeperMaxCores.setIcon(R.drawable.ic_button_notsaved);
                }
                options.add(sleeperMaxCores);
            }

            if (shellUtils.pathExists("/sys/devices/platform/msm_sleeper/suspend_max_online")) {
                OptionItem sleeperSuspendCores = new OptionItem();
                sleeperSuspendCores.setType(1);
                sleeperSuspendCores.setId(-752);
                sleeperSuspendCores.setTitle("Cores online during suspend");
                sleeperSuspendCores.setSummary(sysFsHelper.readFileViaShell("/sys/devices/platform/msm_sleeper/suspend_max_online"));
                sleeperSuspendCores.setPrefKey("prefSleeperSuspendMaxOnlineBoot");
                if (Preferences.getPrefBoolean("prefSleeperSuspendMaxOnlineBoot")) {
                    sleeperSuspendCores.setSaved(true);
                    sleeperSuspendCores.setIcon(R.drawable.ic_button_saved);
                } else {
                    sleeperSuspendCores.setSaved(false);
                    sleeperSuspendCores.setIcon(R.drawable.ic_button_notsaved);
                }
                options.add(sleeperSuspendCores);
            }
        }

        return options;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleeper);

        setTitle(getString(R.string.cpu_hotplug_title));

        getActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list);
        adapter = new SettingsAdapter(this, new ArrayList<OptionItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Refresh when user swipes down
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.sleeper_swipe_container);
        swipeContainer.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed,
                android.R.color.holo_blue_dark, android.R.color.black);
        swipeContainer.setOnRefreshListener(new SleeperRefreshListener(this));
        listView.setOnScrollListener(new SleeperScrollListener(this));

        // This first load runs before onResume triggers a second one.
        refresh();
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        int viewId = ((OptionItem) adapter.getItem(position)).getId();

        // The preference names passed here are each row's Boot key without the "Boot" suffix. For
        // example, -751 uses "prefSleeperUpThreshold", while its row's key is
        // "prefSleeperUpThresholdBoot". Unknown ids, including headers, do nothing.
        switch (viewId)
        {
            case -751:
                showValueDialog("prefSleeperUpThreshold", "/sys/devices/platform/msm_sleeper/up_threshold");
                break;

            case -752:
                showValueDialog("prefSleeperSuspendMaxOnline", "/sys/devices/platform/msm_sleeper/suspend_max_online");
                break;

            case -753:
                showValueDialog("prefSleeperMaxOnline", "/sys/devices/platform/msm_sleeper/max_online");
                break;

            case -754:
                showValueDialog("prefSleeperUpCountMax", "/sys/devices/platform/msm_sleeper/up_count_max");
                break;

            case -755:
                showValueDialog("prefSleeperDownCountMax", "/sys/devices/platform/msm_sleeper/down_count_max");
                break;

            // The enable toggle writes sysfs directly, while -757, shown when mpdecision exists,
            // goes through the three-way hotplug dialog. Only one of the two rows is ever built.
            case -756:
                toggleSleeperOption("prefSleeperEnabled", "/sys/devices/platform/msm_sleeper/enabled");
                break;

            case -757:
                showHotplugDialog();
                break;

            case -760:
                toggleSleeperOption("prefSleeperPlugAll", "/sys/devices/platform/msm_sleeper/plug_all");
                break;

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        int viewId = ((OptionItem) adapter.getItem(position)).getId();

        switch (viewId)
        {
            case -37:
                Toast.makeText(SleeperActivity.this, "This is how you change doubletap2wake ", Toast.LENGTH_SHORT).show();
                break;

        }

        // Returning true consumes every long press, so it never also counts as an ordinary click.
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // navigateUpFromSameTask needs a parent activity declared for this activity.
                NavUtils.navigateUpFromSameTask(this);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume re-reads every sysfs value, so changes made outside this screen show
        // up on return.
        refresh();
    }

}
