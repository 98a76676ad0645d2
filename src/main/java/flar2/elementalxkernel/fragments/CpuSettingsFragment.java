/*
 * Builds and runs the CPU settings list screen. It reads kernel sysfs files and stored
 * preferences, turns them into OptionItem rows, and responds to taps by opening choice dialogs,
 * toggling modes or launching other screens. onCreateView must set context, deviceName, the
 * adapter and thermalPathIndex before the first refreshList, because the row builder and the tap
 * handlers read them. The mode toggles and the mpdecision and thermal apply methods write
 * preferences or sysfs values and then call refreshList, which rebuilds the rows through a
 * CpuLoadTask. Dialog choices go to separate listener objects that are given this fragment.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.performance.PerformanceToggle;
import flar2.elementalxkernel.powersave.PowersaveManager;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Short taps and long taps both dispatch on the row's id rather than its list position, so a row
 * that is absent on some devices does not shift which handler runs for the others.
 */
public class CpuSettingsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    /**
     * Application context from MainApp, assigned in onCreateView. Every string lookup and
     * device-name comparison uses it, so it is null until onCreateView runs.
     */
    Context context;
    /**
     * Reads the first line of a sysfs file and writes single values to sysfs files.
     */
    SysfsController sysFile = new SysfsController();
    /**
     * Runs shell commands, changes file permissions and installs thermal configs.
     */
    SystemUtils shell = new SystemUtils();
    /**
     * Checks whether files exist, parses value lists out of files, formats frequencies and reads
     * or updates lines in the conf file.
     */
    ShellUtils sysUtils = new ShellUtils();
    SwipeRefreshLayout swipeContainer;
    /**
     * Loaded from the prefDeviceName preference and compared against device-name string resources
     * throughout. buildItems replaces a null value with "unknown".
     */
    String deviceName;
    ListView listView;
    /**
     * Tutorial overlays built only on first run; only adjustSettingsShowcase is shown at creation.
     */
    ShowcaseView adjustSettingsShowcase;
    ShowcaseView applyBootShowcase;
    /**
     * Powersave and performance are kept mutually exclusive: each toggle switches the other mode
     * off before switching itself on.
     */
    private PowersaveManager powersaveMode;
    private PerformanceToggle performanceMode;
    /**
     * Index into PathTable.thermalPaths found by findExistingIndex in onCreateView. The thermal
     * row summary and the thermal tap handler both index with it.
     */
    private int thermalPathIndex;
    SettingsAdapter adapter;

    /**
     * Mode 666 gives read and write access to owner, group and others on three cpu0 files. The
     * calls run in order, so a failure leaves the later files unchanged, and the exception reaches
     * onCreateView, which logs it.
     */
    private void applyCpuPermissions() throws IOException, com.d.a.a.a_2, TimeoutException
    {
        shell.setPermissions("666", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
        shell.setPermissions("666", "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq");
        shell.setPermissions("666", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");

    }


    /**
     * which is the index of the tapped mpdecision choice. Clearing prefMPDecisionBoot first makes
     * the row show the not-saved icon after any change.
     */
    void applyMpdecision(int which)
    {
        Preferences.putPrefBoolean("prefMPDecisionBoot", false);
        // When the pnpmgr hotplug files exist, cases 0 to 3 match the four-entry list in
        // showMpdecisionDialog: Disabled, Aggressive, Default, Battery Saving.
        if (sysUtils.fileExists("/sys/power/pnpmgr/hotplug/mp_nw"))
        {
            switch (which)
            {
                // Disabling stops the service and forces cpu1 to cpu3 online.
                case 0:
                    shell.runCommand("stop mpdecision");
                    sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                    sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                    sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                    Preferences.putPrefString("prefMPDecision", "Disabled");
                    break;
                case 1:
                    // Each profile stores three strings of four space-separated values (NW, NS,
                    // TW). They reach sysfs only in the block after the switch.
                    Preferences.putPrefString("prefMPDecision_NW", "0 1.9 2.2 3.0");
                    Preferences.putPrefString("prefMPDecision_NS", "0 0.9 1.9 3.0");
                    Preferences.putPrefString("prefMPDecision_TW", "0 90 90 90");
                    Preferences.putPrefString("prefMPDecision", "Aggressive");
                    break;
                case 2:
                    Preferences.putPrefString("prefMPDecision_NW", "0 1.9 2.7 3.5");
                    Preferences.putPrefString("prefMPDecision_NS", "0 1.1 2.1 3.1");
                    Preferences.putPrefString("prefMPDecision_TW", "0 140 90 90");
                    Preferences.putPrefString("prefMPDecision", "Default");
                    break;
                case 3:
                    Preferences.putPrefString("prefMPDecision_NW", "0 2.0 3.1 4.5");
                    Preferences.putPrefString("prefMPDecision_NS", "0 1.1 2.1 3.5");
                    Preferences.putPrefString("prefMPDecision_TW", "0 140 140 140");
                    Preferences.putPrefString("prefMPDecision", "Battery Saving");
                    break;
                // An out-of-range index leaves the preferences untouched, so the block below
                // reapplies whichever profile was stored last.
                default:
                    break;
            }

            // The profile is applied by reading the stored preferences back, so the values written
            // are exactly those just saved. Example: which=1 starts mpdecision and writes "0 1.9
            // 2.2 3.0" to mp_nw. A Disabled state skips both the start and the writes.
            if (!Preferences.getPrefString("prefMPDecision").equals("Disabled"))
            {
                shell.runCommand("start mpdecision");
                sysFile.writeSysfs(Preferences.getPrefString("prefMPDecision_NW"), "/sys/power/pnpmgr/hotplug/mp_nw");
                sysFile.writeSysfs(Preferences.getPrefString("prefMPDecision_NS"), "/sys/power/pnpmgr/hotplug/mp_ns");
                sysFile.writeSysfs(Preferences.getPrefString("prefMPDecision_TW"), "/sys/power/pnpmgr/hotplug/mp_tw");
            }
        } else
        {
            // Without the hotplug files, the dialog offers only two choices, Disabled and Enabled.
            switch (which)
            {
                case 0:
                    shell.runCommand("stop mpdecision");
                    sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                    // Before cores are forced online, each listed core's minimum is pinned to a
                    // device floor: 300000 on cpu0 to cpu3 for the first group, 384000 on cpu0 and
                    // cpu1 for nexus7. Other devices skip the pinning.
                    if (deviceName.equals(context.getString(R.string.nexus5)) || deviceName.equals(context.getString(R.string.nexus6)) ||
                            deviceName.equals(context.getString(R.string.nexus5)))
                    {
                        sysFile.writeSysfs("300000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                        sysFile.writeSysfs("300000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                        sysFile.writeSysfs("300000", "/sys/devices/system/cpu/cpu2/cpufreq/scaling_min_freq");
                        sysFile.writeSysfs("300000", "/sys/devices/system/cpu/cpu3/cpufreq/scaling_min_freq");
                    } else if (deviceName.equals(context.getString(R.string.nexus7)))
                    {
                        sysFile.writeSysfs("384000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                        sysFile.writeSysfs("384000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                    }
                    sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                    sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                    Preferences.putPrefString("prefMPDecision", "Disabled");
                    break;
                case 1:
                    // Enabling only starts the service and writes no thresholds.
                    shell.runCommand("start mpdecision");
                    Preferences.putPrefString("prefMPDecision", "Enabled");
                    break;
                default:
                    break;
            }
        }
        refreshList();
    }

    /**
     * Help dialog with only a close button. Below Lollipop the title is recolored with
     * R.color.blueapptheme_color after the dialog is shown.
     */
    private void showInfoDialog(String title, String message)
    {
        int currentapiVersion = Build.VERSION.SDK_INT;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setNegativeButton(getString(R.string.close), null);

        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP)
        {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Only cpu0 is affected. With set=true the stored prefCPUMin is written and the file is made
     * read-only (444). With set=false nothing is written and the file is reopened to 666.
     * Permission errors are logged and swallowed, so the caller never learns that the mode did not
     * change.
     */
    void applyCpuMinFreq(boolean set)
    {
        String permissions;
        if (set)
        {
            // Write the stored minimum and make the file read-only
            permissions = "444";
            sysFile.writeSysfs(Preferences.getPrefString("prefCPUMin"), "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
        } else
        {
            permissions = "666";
        }
        try
        {
            shell.setPermissions(permissions, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
        } catch (TimeoutException e)
        {
            e.printStackTrace();
        } catch (com.d.a.a.a_2 se)
        {
            se.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new CpuLoadTask bound to this fragment on every call instead of reusing one.
     */
    final void refreshList()
    {
        new CpuLoadTask(this).execute();
    }

    /**
     * selection is the index in the ElementalX, Stock, Extra cool list. Each matched branch stores
     * the prefTherm label, updates the THERM= line and installs the named config. Devices matching
     * neither branch get no config change.
     */
    final void applyThermal(int selection)
    {
        Preferences.putPrefBoolean("prefThermBoot", false);
        if (deviceName.equals(context.getString(R.string.nexus5)))
        {
            switch (selection)
            {
                case 0:
                    Preferences.putPrefString("prefTherm", "warmer");
                    sysUtils.setConfValue("THERM=", "THERM=1");
                    shell.installThermalConfig(context, "N5_elex");
                    break;
                case 1:
                    Preferences.putPrefString("prefTherm", "stock");
                    sysUtils.setConfValue("THERM=", "THERM=3");
                    shell.installThermalConfig(context, "N5_stock");
                    break;
                case 2:
                    Preferences.putPrefString("prefTherm", "cooler");
                    sysUtils.setConfValue("THERM=", "THERM=2");
                    shell.installThermalConfig(context, "N5_cool");
                    break;
            }
        } else if (deviceName.equals("HTC_One_m8"))
        {
            switch (selection)
            {
                case 0:
                    Preferences.putPrefString("prefTherm", "warmer");
                    sysUtils.setConfValue("THERM=", "THERM=1");
                    shell.installThermalConfig(context, "m8_elex");
                    break;
                case 1:
                    Preferences.putPrefString("prefTherm", "stock");
                    sysUtils.setConfValue("THERM=", "THERM=2");
                    shell.installThermalConfig(context, "m8_stock");
                    break;
                case 2:
                    Preferences.putPrefString("prefTherm", "cooler");
                    shell.installThermalConfig(context, "m8_cool");
                    break;
            }
        }
        // The thermal-engine service is stopped and started after the branch, including when
        // deviceName matched neither device.
        shell.runCommand("stop thermal-engine");
        shell.runCommand("start thermal-engine");
        refreshList();
    }

    /**
     * Free-text editor for a single sysfs value. The hint shows the file's current first line, so
     * the empty field still displays what is set now. OK hands the field, preference name and path
     * to CpuPrefInputListener.
     */
    private void showEditDialog(String prefName, String path)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.enter_new_values));
        builder.setNegativeButton(R.string.cancel, null);

        final EditText text = new EditText(getActivity());
        builder.setView(text);

        text.setHint(sysFile.readFirstLine(path));
        builder.setPositiveButton(R.string.okay, new CpuPrefInputListener(this, text, prefName, path));
        AlertDialog dialog = builder.create();
        // Forces the soft keyboard to show as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Seeds prefCPUMin only when it is absent, so a stored value is never overwritten. Values are
     * cpufreq kHz, so 300000 is 300 MHz. Unlisted devices take whatever the kernel currently
     * reports for cpu0.
     */
    private void initCpuMinFreq()
    {
        if (!Preferences.hasPref("prefCPUMin"))
        {
            if (deviceName.equals(context.getString(R.string.nexus5)) || deviceName.equals(context.getString(R.string.htc_one_m8)) ||
                    (deviceName.equals(context.getString(R.string.nexus6))))
            {
                Preferences.putPrefString("prefCPUMin", "300000");
            } else if (deviceName.equals(context.getString(R.string.nexus7)) || deviceName.equals(context.getString(R.string.htc_one_m7)) ||
                    (deviceName.equals(context.getString(R.string.htc_one_s))))
            {
                Preferences.putPrefString("prefCPUMin", "384000");
            } else if (deviceName.equals(context.getString(R.string.nexus9)))
            {
                Preferences.putPrefString("prefCPUMin", "204000");
            } else
                Preferences.putPrefString("prefCPUMin", sysFile.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq"));
        }
    }

    /**
     * itemId is the id of the tapped item (-10, -11 or -12). The choice listener uses it to decide
     * which file to write.
     */
    private void showFrequencyDialog(int itemId)
    {

        // Pre-Lollipop title recoloring is applied after show, as in the other dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.select_frequency));
        builder.setNegativeButton(R.string.cancel, null);

        // The same file is read twice with different arguments. freqList is displayed and
        // freqValues goes to the listener, which works from the tapped position, so the two arrays
        // must line up entry for entry.
        String[] freqList = sysUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 1, 0);
        String[] freqValues = sysUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 0, 0);

        builder.setItems(freqList, new CpuFreqChoiceListener(this, freqValues, itemId));
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Turning powersave on first clears performance mode, both its preference and its manager.
     * Turning it off leaves performance untouched. The preference is updated before the manager
     * call.
     */
    private void togglePowersave()
    {
        if (!Preferences.getPrefBoolean("prefPowersaver"))
        {
            if (Preferences.getPrefBoolean("prefPerformance"))
            {
                Preferences.putPrefBoolean("prefPerformance", false);
                performanceMode.setPerformance(false);
            }
            Preferences.putPrefBoolean("prefPowersaver", true);
            powersaveMode.setPowersave(true);
        } else
        {
            Preferences.putPrefBoolean("prefPowersaver", false);
            powersaveMode.setPowersave(false);
        }
        refreshList();
    }

    /**
     * Mirror of togglePowersave: enabling performance first clears powersave.
     */
    private void togglePerformance()
    {
        if (!Preferences.getPrefBoolean("prefPerformance"))
        {
            if (Preferences.getPrefBoolean("prefPowersaver"))
            {
                Preferences.putPrefBoolean("prefPowersaver", false);
                powersaveMode.setPowersave(false);
            }
            Preferences.putPrefBoolean("prefPerformance", true);
            performanceMode.setPerformance(true);
        } else
        {
            Preferences.putPrefBoolean("prefPerformance", false);
            performanceMode.setPerformance(false);
        }
        refreshList();
    }

    /**
     * Toggles on the current file contents: "1" becomes disabled with the userspace governor, and
     * "0" becomes enabled with balanced. Any other content changes nothing, but the list is still
     * refreshed.
     */
    private void toggleCpuQuiet()
    {
        Preferences.putPrefBoolean("prefCPUQuietEnabledBoot", false);
        if (sysFile.readFirstLine("/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable").equals("1"))
        {
            sysFile.writeSysfs("0", "/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable");
            sysFile.writeSysfs("userspace", "/sys/devices/system/cpu/cpuquiet/current_governor");
            Preferences.putPrefString("prefCPUQuietEnabled", "0");
            Preferences.putPrefString("prefCPUQuietGovernor", "userspace");
        } else if (sysFile.readFirstLine("/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable").equals("0"))
        {
            sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable");
            sysFile.writeSysfs("balanced", "/sys/devices/system/cpu/cpuquiet/current_governor");
            Preferences.putPrefString("prefCPUQuietEnabled", "1");
            Preferences.putPrefString("prefCPUQuietGovernor", "balanced");
        }
        refreshList();
    }

    /**
     * Uses the same mp_nw existence test as applyMpdecision, so each list position means the same
     * thing there.
     */
    private void showMpdecisionDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.mpdecision_title));
        builder.setNegativeButton(R.string.cancel, null);

        String[] choiceList;

        if (sysUtils.fileExists("/sys/power/pnpmgr/hotplug/mp_nw"))
        {
            choiceList = new String[]{"Disabled", "Aggressive", "Default", "Battery Saving"};
        } else
        {
            choiceList = new String[]{"Disabled", "Enabled"};
        }
        builder.setItems(choiceList, new MpdecisionChoiceListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * The entry order matches applyThermal's cases 0, 1 and 2. This dialog is shown straight from
     * the builder, with no pre-Lollipop title recoloring.
     */
    private void showThermalDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.thermal_title));
        builder.setNegativeButton(R.string.cancel, null);

        String[] choiceList = new String[]{"ElementalX", "Stock", "Extra cool"};

        builder.setItems(choiceList, new ThermalChoiceListener(this));
        builder.show();
    }


    /**
     * Launched screens return nothing. The list is rebuilt in onResume when the user comes back.
     */
    private void openGovernorScreen() {
        Intent govIntent = new Intent(getActivity(), GovernorActivity.class);
        startActivity(govIntent);
    }

    private void openBoostScreen()
    {
        Intent boostIntent = new Intent(getActivity(), BoostActivity.class);
        startActivity(boostIntent);
    }

    private void openSleeperScreen()
    {
        Intent sleeperIntent = new Intent(getActivity(), SleeperActivity.class);
        startActivity(sleeperIntent);
    }

    /**
     * The same governor array is passed to the listener, so a tapped index resolves to the
     * governor name at that position.
     */
    private void showGovernorDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.select_governor));
        builder.setNegativeButton(R.string.cancel, null);

        String[] choiceList = sysUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors", 0, 0);


        builder.setItems(choiceList, new CpuGovernorListener(this, choiceList));
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Returns rows in display order. Type 0 rows are headers, type 1 rows are settings with id,
     * summary and saved state, and type 2 rows (-14, -113, -750) open other screens. The ids are
     * what onItemClick and onItemLongClick switch on. Building also has side effects: it writes
     * prefMPDecision and changes the min-frequency file's permissions.
     */
    final List buildItems()
    {
        final List items = new ArrayList();

        if (deviceName == null)
        {
            deviceName = "unknown";
        }

        OptionItem headerItem = new OptionItem();
        headerItem.setType(0);
        headerItem.setTitle(context.getString(R.string.frequencies));
        items.add(headerItem);

        OptionItem maxFreqItem = new OptionItem();
        maxFreqItem.setType(1);
        maxFreqItem.setId(-10);
        maxFreqItem.setTitle(context.getString(R.string.max_cpu_title));

        // Summary source order: ex_max_freq if present, otherwise the tegra cpu_user_cap
        // parameter, otherwise scaling_max_freq.
        if (sysUtils.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"))
        {
            maxFreqItem.setSummary(sysUtils.formatFrequency(sysFile.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")));
        } else if (sysUtils.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap"))
        {
            maxFreqItem.setSummary(sysUtils.formatFrequency(sysFile.readFirstLine("/sys/module/cpu_tegra/parameters/cpu_user_cap")));
        } else
            maxFreqItem.setSummary(sysUtils.formatFrequency(sysFile.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq")));

        // The row's prefKey names a boolean preference. When it is true the row is marked saved
        // and given the saved icon, and every setting row below repeats this pattern.
        maxFreqItem.setPrefKey("prefCPUMaxBoot");
        if (Preferences.getPrefBoolean("prefCPUMaxBoot"))
        {
            maxFreqItem.setSaved(true);
            maxFreqItem.setIcon(R.drawable.ic_button_saved);
        } else
        {
            maxFreqItem.setSaved(false);
            maxFreqItem.setIcon(R.drawable.ic_button_notsaved);
        }
        items.add(maxFreqItem);

        OptionItem minFreqItem = new OptionItem();
        minFreqItem.setType(1);
        minFreqItem.setId(-11);
        minFreqItem.setTitle(context.getString(R.string.min_cpu_title));

        // The stored minimum is written and locked before the summary is read, so the summary
        // shows the stored value.
        applyCpuMinFreq(true);

        minFreqItem.setSummary(sysUtils.formatFrequency(sysFile.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq")));
        // The file is left read-only only when prefHTC is set and prefCPUMin is neither 300000 nor
        // 384000. Example: prefHTC true with "422400" stays 444, while "300000" is reopened to
        // 666.
        if (Preferences.getPrefBoolean("prefHTC") && !Preferences.getPrefString("prefCPUMin").equals("300000") && !Preferences.getPrefString("prefCPUMin").equals("384000"))
        {
            applyCpuMinFreq(true);
        } else
        {
            applyCpuMinFreq(false);
        }
        // Only the nexus9 min-frequency row carries a boot key and saved icon.
        if (deviceName.equals(context.getString(R.string.nexus9)))
        {
            minFreqItem.setPrefKey("prefCPUMinBoot");
            if (Preferences.getPrefBoolean("prefCPUMinBoot"))
            {
                minFreqItem.setSaved(true);
                minFreqItem.setIcon(R.drawable.ic_button_saved);
            } else
            {
                minFreqItem.setSaved(false);
                minFreqItem.setIcon(R.drawable.ic_button_notsaved);
            }
        }
        items.add(minFreqItem);

        // The screen-off row appears only when the kernel exposes screen_off_max_freq.
        if (sysUtils.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq"))
        {
            OptionItem maxScroffItem = new OptionItem();
            maxScroffItem.setType(1);
            maxScroffItem.setId(-12);
            maxScroffItem.setTitle(context.getString(R.string.max_scroff_title));
            maxScroffItem.setSummary(sysUtils.formatFrequency(sysFile.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq")));
            maxScroffItem.setPrefKey("prefMaxScroffBoot");
            if (Preferences.getPrefBoolean("prefMaxScroffBoot"))
            {
                maxScroffItem.setSaved(true);
                maxScroffItem.setIcon(R.drawable.ic_button_saved);
            } else
            {
                maxScroffItem.setSaved(false);
                maxScroffItem.setIcon(R.drawable.ic_button_notsaved);
            }
            items.add(maxScroffItem);
        }


        if (sysUtils.fileExists("/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable"))
        {
            OptionItem cpuQuietItem = new OptionItem();
            cpuQuietItem.setType(1);
            cpuQuietItem.setId(-758);
            cpuQuietItem.setTitle(context.getString(R.string.cpu_quiet));
            // Only an exact "0" reads as disabled; any other content shows as enabled.
            if (sysFile.readFirstLine("/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable").equals("0"))
            {
                cpuQuietItem.setSummary(context.getString(R.string.disabled));
            } else
            {
                cpuQuietItem.setSummary(context.getString(R.string.enabled));
            }
            cpuQuietItem.setPrefKey("prefCPUQuietEnabledBoot");
            if (Preferences.getPrefBoolean("prefCPUQuietEnabledBoot"))
            {
                cpuQuietItem.setSaved(true);
                cpuQuietItem.setIcon(R.drawable.ic_button_saved);
            } else
            {
                cpuQuietItem.setSaved(false);
                cpuQuietItem.setIcon(R.drawable.ic_button_notsaved);
            }
            items.add(cpuQuietItem);

        }
        // The mpdecision row needs the binary present and msm_sleeper absent. Otherwise
        // prefMPDecision is forced to Disabled.
        if (sysUtils.fileExists("/system/bin/mpdecision") && (!sysUtils.fileExists("/sys/devices/platform/msm_sleeper")))
        {
            OptionItem mpsecItem = new OptionItem();
            mpsecItem.setType(1);
            mpsecItem.setId(-19);
            mpsecItem.setTitle(context.getString(R.string.mpdecision));
            String mpDecisionEnabled = shell.runCommand("busybox pidof mpdecision");
            // Output without a newline is taken as mpdecision not running.
            if (!mpDecisionEnabled.contains("\n"))
            {
                Preferences.putPrefString("prefMPDecision", "Disabled");
            } else
            {
                if (sysUtils.fileExists("/sys/power/pnpmgr/hotplug/mp_nw"))
                {
                    // Only the Aggressive and Battery Saving mp_nw strings are recognised;
                    // anything else counts as Default. Example: "0 1.9 2.7 3.5" gives Default.
                    if (sysFile.readFirstLine("/sys/power/pnpmgr/hotplug/mp_nw").equals("0 1.9 2.2 3.0"))
                    {
                        Preferences.putPrefString("prefMPDecision", "Aggressive");
                    } else if (sysFile.readFirstLine("/sys/power/pnpmgr/hotplug/mp_nw").equals("0 2.0 3.1 4.5"))
                    {
                        Preferences.putPrefString("prefMPDecision", "Battery Saving");
                    } else
                    {
                        Preferences.putPrefString("prefMPDecision", "Default");
                    }
                } else
                {
                    Preferences.putPrefString("prefMPDecision", "Enabled");
                }
            }
            mpsecItem.setSummary(Preferences.getPrefString("prefMPDecision"));
            mpsecItem.setPrefKey("prefMPDecisionBoot");
            if (Preferences.getPrefBoolean("prefMPDecisionBoot"))
            {
                mpsecItem.setSaved(true);
                mpsecItem.setIcon(R.drawable.ic_button_saved);
            } else
            {
                mpsecItem.setSaved(false);
                mpsecItem.setIcon(R.drawable.ic_button_notsaved);
            }
            items.add(mpsecItem);

        } else
        {
            Preferences.putPrefString("prefMPDecision", "Disabled");
        }

        // With msm_sleeper present, a navigation row to the sleeper screen appears instead of the
        // mpdecision row.
        if (sysUtils.fileExists("/sys/devices/platform/msm_sleeper"))
        {
            OptionItem hotplugItem = new OptionItem();
            hotplugItem.setType(2);
            hotplugItem.setId(-750);
            hotplugItem.setTitle(context.getString(R.string.cpu_hotplug_options));
            items.add(hotplugItem);
        }

        OptionItem headerItem2 = new OptionItem();
        headerItem2.setType(0);
        headerItem2.setTitle(context.getString(R.string.governor_heading));
        items.add(headerItem2);

        OptionItem cpuGovItem = new OptionItem();
        cpuGovItem.setType(1);
        cpuGovItem.setId(-13);
        cpuGovItem.setTitle(context.getString(R.string.cpu_gov_title));
        // The governor summary is the raw scaling_governor text, unformatted.
        cpuGovItem.setSummary(sysFile.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        cpuGovItem.setPrefKey("prefCPUGovBoot");
        if (Preferences.getPrefBoolean("prefCPUGovBoot"))
        {
            cpuGovItem.setSaved(true);
            cpuGovItem.setIcon(R.drawable.ic_button_saved);
        } else
        {
            cpuGovItem.setSaved(false);
            cpuGovItem.setIcon(R.drawable.ic_button_notsaved);
        }
        items.add(cpuGovItem);


        OptionItem govOptionsItem = new OptionItem();
        govOptionsItem.setType(2);
        govOptionsItem.setId(-14);
        govOptionsItem.setTitle(context.getString(R.string.cpu_gov_options));
        items.add(govOptionsItem);

        if (sysUtils.fileExists("/sys/module/cpu_boost"))
        {
            OptionItem boostOptionsItem = new OptionItem();
            boostOptionsItem.setType(2);
            boostOptionsItem.setId(-113);
            boostOptionsItem.setTitle(context.getString(R.string.cpu_boost_options));
            items.add(boostOptionsItem);
        }

        // The thermal section needs elementalx.conf and is hidden for nexus5 below KITKAT_WATCH
        // (API 20). Example: nexus5 on API 19 gets no thermal rows.
        if (sysUtils.fileExists("/system/etc/elementalx.conf") && (!((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) && deviceName.equals(context.getString(R.string.nexus5)))))
        {
            OptionItem thermHeadingItem = new OptionItem();
            thermHeadingItem.setType(0);
            thermHeadingItem.setTitle(context.getString(R.string.thermal_heading));
            items.add(thermHeadingItem);

            OptionItem thermItem = new OptionItem();
            thermItem.setType(1);
            thermItem.setId(-15);
            thermItem.setTitle(context.getString(R.string.thermal));

            // Only API above 20 takes the nexus5 THERM= branch. On API 20 a nexus5 falls through
            // to the thermal-path branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && deviceName.equals(context.getString(R.string.nexus5)))
            {
                if (sysUtils.readConfLine("THERM=").equals("THERM=1"))
                {
                    thermItem.setSummary("ElementalX");
                } else if (sysUtils.readConfLine("THERM=").equals("THERM=2"))
                {
                    thermItem.setSummary("Extra Cool");
                } else
                    thermItem.setSummary("Stock");
            } else if (deviceName.equals(context.getString(R.string.htc_one_m8)))
            {
                // The m8 recognises only THERM=1; any other line shows as Stock.
                if (sysUtils.readConfLine("THERM=").equals("THERM=1"))
                {
                    thermItem.setSummary("ElementalX");
                } else thermItem.setSummary("Stock");
            } else if (sysUtils.fileExists(PathTable.thermalPaths[thermalPathIndex]))
            {
                thermItem.setSummary(sysFile.readFirstLine(PathTable.thermalPaths[thermalPathIndex]));
            }
            // The row gets prefThermBoot unless deviceName equals the nexus5 string and not the
            // htc_one_m8 string.
            if (!deviceName.equals(context.getString(R.string.nexus5)) || deviceName.equals(context.getString(R.string.htc_one_m8)))
            {
                thermItem.setPrefKey("prefThermBoot");
                if (Preferences.getPrefBoolean("prefThermBoot"))
                {
                    thermItem.setSaved(true);
                    thermItem.setIcon(R.drawable.ic_button_saved);
                } else
                {
                    thermItem.setSaved(false);
                    thermItem.setIcon(R.drawable.ic_button_notsaved);
                }
            }
            items.add(thermItem);

        }

        return items;
    }

    /**
     * Phones are fixed to portrait; other screen types are locked to their current orientation.
     * Called just before the tutorial is built.
     */
    private void updateOrientation()
    {
        if (getResources().getString(R.string.screen_type).equals(context.getString(R.string.phone)))
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Hands orientation back to the sensor, replacing what updateOrientation set.
     */
    final void lockPortrait()
    {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Inflates nothing; it only removes the share action from the menu already present.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (menu != null)
        {
            menu.removeItem(R.id.action_share);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_cpu, container, false);
        // The application context is used instead of the activity so string lookups do not depend
        // on the hosting activity.
        context = MainApp.getAppContext();
        setHasOptionsMenu(true);

        powersaveMode = new PowersaveManager(context);
        performanceMode = new PerformanceToggle(context);
        // deviceName must be set before initCpuMinFreq, which compares it against device strings.
        deviceName = Preferences.getPrefString("prefDeviceName");
        initCpuMinFreq();
        String[] nav_menu = getResources().getStringArray(R.array.nav_drawer_items);
        // The screen title is entry 1 of the navigation drawer names.
        getActivity().setTitle(nav_menu[1]);
        listView = (ListView) rootView.findViewById(R.id.list);
        // The adapter starts empty; rows arrive through refreshList.
        adapter = new SettingsAdapter(getActivity(), new ArrayList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);


        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.cpu_swipe_container);
        swipeContainer.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed, android.R.color.holo_blue_dark, android.R.color.black);
        swipeContainer.setOnRefreshListener(new CpuRefreshListener(this));


        listView.setOnScrollListener(new CpuListScrollListener(this));
        // Permission failures are logged and setup continues.
        try
        {
            applyCpuPermissions();
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (com.d.a.a.a_2 se)
        {
            se.printStackTrace();
        } catch (TimeoutException e)
        {
            e.printStackTrace();
        }
        // The thermal path index is found before the first refresh, which reads it, and is
        // persisted for use outside this fragment.
        thermalPathIndex = sysFile.findExistingIndex(PathTable.thermalPaths);
        Preferences.putPrefInt("prefThermPath", thermalPathIndex);
        refreshList();
        // A missing prefFirstRunSettings counts as first run.
        if (Preferences.prefs.getBoolean("prefFirstRunSettings", true))
        {
            Button targetButton = (Button) rootView.findViewById(R.id.showcase_button);
            ViewTarget showcaseTarget = new ViewTarget(targetButton);

            Button targetButton2 = (Button) rootView.findViewById(R.id.showcase_item);
            ViewTarget showcaseTarget2 = new ViewTarget(targetButton2);


            // The list is dimmed to half opacity while the tutorial is showing.
            listView.setAlpha(0.5f);

            updateOrientation();
            adjustSettingsShowcase = new ShowcaseView.Builder(getActivity())
                    .setTarget(showcaseTarget2)
                    .setContentTitle(context.getString(R.string.tut_adjust_settings))
                    .setContentText(context.getString(R.string.tut_adjust_settings_msg))
                    .setOnClickListener(new CpuDimClickListener(this))
                    .build();

            applyBootShowcase = new ShowcaseView.Builder(getActivity())
                    .setTarget(showcaseTarget)
                    .setContentTitle(context.getString(R.string.tut_apply_boot))
                    .setContentText(context.getString(R.string.tut_apply_boot_msg))
                    .setOnClickListener(new CpuFirstRunClickListener(this))
                    .build();

            // Both overlays are built now, but applyBootShowcase is hidden at once. The click
            // listeners receive this fragment, which holds both fields.
            applyBootShowcase.hide();

            adjustSettingsShowcase.setButtonText(context.getString(R.string.tut_got_it));
            applyBootShowcase.setButtonText(context.getString(R.string.tut_got_it));
            adjustSettingsShowcase.show();

        }
        return rootView;
    }

    /**
     * Only delegates to the superclass; nothing is released here.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows are looked up through the adapter, and the handler is chosen by item id. Ids with
        // no case, such as header rows, do nothing.
        final OptionItem item = (OptionItem) adapter.getItem(position);

        switch (item.getId())
        {

            case -18:
                togglePowersave();
                break;
            case -199:
                togglePerformance();
                break;
            case -15:
                // m8 and nexus5 get the preset dialog. Other devices edit the thermal file
                // directly, and only when it exists; otherwise the tap does nothing.
                if (deviceName.equals(context.getString(R.string.htc_one_m8)) || deviceName.equals(context.getString(R.string.nexus5)))
                {
                    showThermalDialog();
                } else if (sysUtils.fileExists(PathTable.thermalPaths[thermalPathIndex]))
                {
                    showEditDialog("prefTherm", PathTable.thermalPaths[thermalPathIndex]);
                }


                break;

            case -19:
                showMpdecisionDialog();
                break;
            case -13:
                showGovernorDialog();
                break;
            case -14:
                openGovernorScreen();
                break;

            case -113:
                openBoostScreen();
                break;

            case -750:
                openSleeperScreen();
                break;

            case -11:
                showFrequencyDialog(item.getId());
                break;
            case -12:
                // showFrequencyDialog returns as soon as the dialog is shown, so the permission
                // rule below runs before the user picks. It is the same rule buildItems applies
                // after reading the minimum.
                applyCpuMinFreq(true);
                showFrequencyDialog(item.getId());
                if (Preferences.getPrefBoolean("prefHTC") && !Preferences.getPrefString("prefCPUMin").equals("300000") &&
                        !Preferences.getPrefString("prefCPUMin").equals("384000"))
                {
                    applyCpuMinFreq(true);
                } else
                {
                    applyCpuMinFreq(false);
                }
                break;
            case -10:
                showFrequencyDialog(item.getId());
                break;
            case -758:
                toggleCpuQuiet();
                break;

        }
    }


    /**
     * Any id without help text, including the navigation rows, shows a toast. Returning true marks
     * the long press as handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        final OptionItem item = (OptionItem) adapter.getItem(position);
        switch (item.getId())
        {
            case -10:
                showInfoDialog("Max CPU frequency", "Choose the maximum CPU frequency to be used");
                break;
            case -11:
                showInfoDialog("Min CPU frequency", "This is for information only.  It is best not to set the minimum frequency.");
                break;
            case -12:
                showInfoDialog("Max screen off frequency", "Choose the maximum CPU frequency to be used while the screen is off.  It is recommended not to set this too low.");
                break;
            case -18:
                showInfoDialog("Powersave mode", "Reduce max CPU frequency, dim screen, turn off vibration and disable wake functions to save battery");
                break;
            case -199:
                showInfoDialog("Performance mode", "Maximize CPU and GPU frequencies and put all CPU cores online");
                break;
            case -15:
                showInfoDialog("Thermal throttling", "To prevent damage, the CPU frequency is reduced when the device gets hot.  This setting controls the temperature at which throttling begins.  Cooler means throttling starts earlier, thus keeping your device cooler at the expense of performance.");
                break;
            case -13:
                showInfoDialog("CPU Governor", "The governor controls frequency scaling for the CPU");
                break;
            case -19:
                showInfoDialog("MPDecision settings", "Controls when CPUs come online");
                break;
            default:
                Toast.makeText(context, "No help for this item", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The powersave and performance actions only rebuild the list here; other items go to the
        // superclass.
        switch (item.getItemId())
        {
            case R.id.action_powersave:
                refreshList();
                break;
            case R.id.action_performance:
                refreshList();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * On first display this runs after onCreateView's refresh, so the rows are built twice. On
     * return from another screen it picks up changes made there.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        refreshList();
    }
}
