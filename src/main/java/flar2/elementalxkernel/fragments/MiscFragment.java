/*
 * Shows a screen of kernel and device tuning options. Each row reflects the current value of a
 * sysfs or proc node and changes it when tapped. onCreateView first picks the lid and vibration
 * nodes and sets the power-header flag, then calls refreshList, which starts a MiscLoadTask.
 * buildOptionsList builds the rows: each row's negative id is the key onItemClick switches on, and
 * its "…Boot" preference key decides the saved icon. Every write path works the same way: dialogs
 * and toggles write the node, store the new value under a preference key, clear or keep the boot
 * flag, then call refreshList so the summaries are read again.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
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
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import static flar2.elementalxkernel.PathTable.lidPaths;
import static flar2.elementalxkernel.PathTable.vibrationPaths;

/**
 * Listens for both short and long clicks on the option rows; the shared fields below are set in
 * onCreateView before the first list build reads them.
 */
public class MiscFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * Starts with an empty list in onCreateView; the click handlers look rows up in it by
     * position, so the rows must match what the list view shows.
     */
    SettingsAdapter optionsAdapter;
    ListView listView;
    /**
     * The pull-to-refresh container; the scroll listener enables it only while the list is
     * scrolled fully to the top.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Built only on the first run; adjustSettingsTutorial is shown first and applyBootTutorial
     * starts hidden.
     */
    ShowcaseView adjustSettingsTutorial, applyBootTutorial;

    /**
     * Reads the first line of a node and writes values to nodes; almost every summary and every
     * write goes through it.
     */
    SysfsController valueReader = new SysfsController();
    /**
     * Used for existence checks that decide which rows appear, and to split node contents into
     * dialog choices.
     */
    private ShellUtils sysfsChecker = new ShellUtils();
    /**
     * Runs shell commands for actions a plain node write does not cover: chmod, swapon/swapoff,
     * lsmod, insmod and rmmod.
     */
    private SystemUtils shell = new SystemUtils();
    /**
     * Set in onCreateView before refreshList; it decides whether the power header row is added.
     */
    private boolean hasPowerOptions = false;
    /**
     * Index into lidPaths picked by findExistingIndex; it is also saved under "preflidPath", which
     * is what the -58 click case reads.
     */
    private int lidIndex = 0;
    /**
     * Index into vibrationPaths; a value of 1 makes buildOptionsList use the raw-value slider
     * scale instead of a 0–100 percentage.
     */
    private int vibrationIndex = 0;
    /**
     * Application context from MainApp, assigned in onCreateView; every getString call here needs
     * it set first.
     */
    private Context context;

    /**
     * Reloads the option list in the background.
     */
    void refreshList() {
        // Every handler that writes a value ends here, so the rows are rebuilt from the nodes and
        // show the value that actually took effect.
        new MiscLoadTask(this).execute();
    }

    /**
     * Prompts for a number, with the node's current first line as the hint. On OK, the typed text,
     * even if empty, is written to the node unchanged and stored under the given preference key.
     */
    private void showValueDialog(final String setting, final String path) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(context.getString(R.string.enter_new_value));
        alert.setNegativeButton(R.string.cancel, null);

        final EditText input = new EditText(getActivity());
        alert.setView(input);
        input.setHint(valueReader.readFirstLine(path));
        // The number class brings up a digit keyboard; it does not check the range, so the node
        // decides whether to accept the value.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        alert.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                valueReader.writeSysfs(value, path);
                Preferences.putPrefString(setting, value);
                refreshList();
            }
        });

        final AlertDialog dialog = alert.create();
        // The soft-input mode is set on the window before show, so the keyboard opens together
        // with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // Before Lollipop, the title colour is applied by hand after show, since the dialog's
        // views must exist first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Makes the chosen vibration node world-writable through the shell; it must run after
     * vibrationIndex is set, or index 0 gets the chmod.
     */
    private void makeVibrationWritable() {
        shell.runCommand("chmod 666 " + vibrationPaths[vibrationIndex]);
    }

    /**
     * Flips a node between 0/1 or Y/N and stores the new value. For example, a node reading "Y"
     * gets "N" written and saved. Any other content leaves the node and preference alone, but the
     * boot flag is still cleared and the list still refreshed.
     */
    private void toggleSetting(String setting, String path) {
        // Clears "<setting>Boot" first, so a value changed by hand no longer shows the saved icon
        // until it is saved again.
        Preferences.putPrefBoolean(setting + "Boot", false);
        if (valueReader.readFirstLine(path).equals("0")) {
            valueReader.writeSysfs("1", path);
            Preferences.putPrefString(setting, "1");
        } else if (valueReader.readFirstLine(path).equals("1")) {
            valueReader.writeSysfs("0", path);
            Preferences.putPrefString(setting, "0");
        } else if (valueReader.readFirstLine(path).equals("Y")) {
            valueReader.writeSysfs("N", path);
            Preferences.putPrefString(setting, "N");
        } else if (valueReader.readFirstLine(path).equals("N")) {
            valueReader.writeSysfs("Y", path);
            Preferences.putPrefString(setting, "Y");
        }
        refreshList();
    }

    /**
     * Choices come from the array readFileValues returns for the scheduler node; the tapped entry
     * is written back verbatim and saved under "prefSched".
     */
    private void showIoSchedulerDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(context.getString(R.string.select_iosched));
        alert.setNegativeButton(R.string.cancel, null);
        final String[] value = sysfsChecker.readFileValues("/sys/block/mmcblk0/queue/scheduler", 0, 1);
        // value is final so the click listener can index it with which, which is the position of
        // the tapped entry.
        alert.setItems(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                valueReader.writeSysfs(value[which], "/sys/block/mmcblk0/queue/scheduler");
                Preferences.putPrefString("prefSched", value[which]);
                refreshList();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }

    }

    /**
     * Uses isZramEnabled to pick the direction, then applies swapoff or swapon to the given device
     * and to zram1 through zram3. The preference stores the command word with a trailing space,
     * not 0/1.
     */
    private void toggleSwap(String setting, String path) {
        Preferences.putPrefBoolean(setting + "Boot", false);
        // The direction is decided once; the four commands run without checking whether each
        // device exists or succeeds.
        if (valueReader.isZramEnabled()) {
            shell.runCommand("swapoff " + path);
            shell.runCommand("swapoff /dev/block/zram1");
            shell.runCommand("swapoff /dev/block/zram2");
            shell.runCommand("swapoff /dev/block/zram3");
            Preferences.putPrefString(setting, "swapoff ");
        } else {
            shell.runCommand("swapon " + path);
            shell.runCommand("swapon /dev/block/zram1");
            shell.runCommand("swapon /dev/block/zram2");
            shell.runCommand("swapon /dev/block/zram3");
            Preferences.putPrefString(setting, "swapon ");
        }
        refreshList();
    }

    /**
     * Offers the trigger values read from the charging LED node; the tapped entry is written back
     * and saved under "prefChargeLED".
     */
    private void showChargeLedDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(context.getString(R.string.select_charge_led));
        alert.setNegativeButton(R.string.cancel, null);
        final String[] value = sysfsChecker.readFileValues("/sys/class/leds/charging/trigger", 0, 1);
        alert.setItems(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                valueReader.writeSysfs(value[which], "/sys/class/leds/charging/trigger");
                Preferences.putPrefString("prefChargeLED", value[which]);
                refreshList();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }

    }

    /**
     * Unlike toggleSetting, it only handles 0 and 1. A node holding Y, N or anything else is not
     * changed, but the boot flag is still cleared.
     */
    private void toggleBinarySetting(String setting, String path) {
        Preferences.putPrefBoolean(setting + "Boot", false);
        if (valueReader.readFirstLine(path).equals("0")) {
            valueReader.writeSysfs("1", path);
            Preferences.putPrefString(setting, "1");
        } else if (valueReader.readFirstLine(path).equals("1")) {
            valueReader.writeSysfs("0", path);
            Preferences.putPrefString(setting, "0");
        }
        refreshList();
    }

    /**
     * Offers a fixed set of read-ahead sizes in kilobytes; the chosen string is written to the
     * read_ahead_kb node and saved under "prefReadahead".
     */
    private void showReadaheadDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(context.getString(R.string.readahead_kb));
        alert.setNegativeButton(R.string.cancel, null);
        final String[] value = {"128", "256", "512", "1024", "2048"};
        alert.setItems(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                valueReader.writeSysfs(value[which], "/sys/block/mmcblk0/queue/read_ahead_kb");
                Preferences.putPrefString("prefReadahead", value[which]);
                refreshList();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }

    }

    /**
     * Lists the algorithms from tcp_available_congestion_control but writes the choice to
     * tcp_congestion_control, the node buildOptionsList reads for the summary.
     */
    private void showTcpCongestionDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(context.getString(R.string.tcp_algorithm));
        alert.setNegativeButton(R.string.cancel, null);
        // Passes 0, 0 to readFileValues where the scheduler and LED dialogs pass 0, 1, so the
        // choices are split differently for this file.
        final String[] value = sysfsChecker.readFileValues("/proc/sys/net/ipv4/tcp_available_congestion_control", 0, 0);
        alert.setItems(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                valueReader.writeSysfs(value[which], "/proc/sys/net/ipv4/tcp_congestion_control");
                Preferences.putPrefString("prefTCPCong", value[which]);
                refreshList();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }

    }


    /**
     * Treats any lsmod output containing "exfat" as loaded. It then removes the module, or inserts
     * it from /system/lib/modules, and stores "0" or "1" to match the new state.
     */
    private void toggleExFat() {
        Preferences.putPrefBoolean("prefExFATBoot", false);
        if (shell.runCommandOutput("lsmod").contains("exfat")) {
            shell.runCommand("rmmod exfat");
            Preferences.putPrefString("prefExFAT", "0");
        } else {
            shell.runCommand("insmod /system/lib/modules/exfat.ko");
            Preferences.putPrefString("prefExFAT", "1");
        }
        refreshList();
    }

    /**
     * The labels and voltages arrays are parallel: the tapped label's index picks the value to
     * write. For example, tapping "4100mV (~83%)" (index 1) writes "4100". Reordering one array
     * without the other writes the wrong voltage.
     */
    private void showBatteryVoltageDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(context.getString(R.string.battery_life_extender));
        alert.setNegativeButton(R.string.cancel, null);
        // The last entry, 4300, is the value buildOptionsList shows as disabled.
        final String[] value = {"4200mV (~93%)", "4100mV (~83%)", "4000mV (~73%)", "4300 mV (Disabled)"};
        final String[] voltages = {"4200", "4100", "4000", "4300"};
        alert.setItems(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                valueReader.writeSysfs(voltages[which], "/sys/devices/i2c-0/0-006a/float_voltage");
                Preferences.putPrefString("prefBLE", voltages[which]);
                refreshList();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }

    }

    /**
     * Builds the rows in display order. Type 0 is a header, type 1 a tappable row and type 3 a
     * slider. Most rows are added only when their node exists. Each row's id matches a case in
     * onItemClick, and its saved icon follows the boolean under its "…Boot" key. All nodes are
     * read synchronously here.
     */
    final List buildOptionsList() {
        List list = new ArrayList<>();

        OptionItem iodiv = new OptionItem();
        iodiv.setType(0);
        iodiv.setTitle(context.getString(R.string.io_options_header));
        list.add(iodiv);

        OptionItem ioscheduler = new OptionItem();
        ioscheduler.setType(1);
        ioscheduler.setId(-50);
        ioscheduler.setTitle(context.getString(R.string.io_scheduler));
        String iosched = valueReader.readFirstLine("/sys/block/mmcblk0/queue/scheduler");
        // Takes the text between the brackets that mark the active scheduler, e.g. "noop deadline
        // [cfq]" gives "cfq". It requires both brackets: with none, substring(0, -1) throws.
        ioscheduler.setSummary(iosched.substring(iosched.indexOf("[") + 1, iosched.indexOf("]")).trim());
        // The pref key names the boolean that says whether this value is reapplied at boot; the
        // same key drives the saved icon below.
        ioscheduler.setPrefKey("prefSchedBoot");
        if (Preferences.getPrefBoolean("prefSchedBoot")) {
            ioscheduler.setSaved(true);
            ioscheduler.setIcon(R.drawable.ic_button_saved);
        } else {
            ioscheduler.setSaved(false);
            ioscheduler.setIcon(R.drawable.ic_button_notsaved);
        }
        list.add(ioscheduler);

        OptionItem readahead = new OptionItem();
        readahead.setType(1);
        readahead.setId(-51);
        readahead.setTitle(context.getString(R.string.readahead_kb));
        readahead.setSummary(valueReader.readFirstLine("/sys/block/mmcblk0/queue/read_ahead_kb"));
        readahead.setPrefKey("prefReadaheadBoot");
        if (Preferences.getPrefBoolean("prefReadaheadBoot")) {
            readahead.setSaved(true);
            readahead.setIcon(R.drawable.ic_button_saved);
        } else {
            readahead.setSaved(false);
            readahead.setIcon(R.drawable.ic_button_notsaved);
        }
        list.add(readahead);

        // Fsync is shown only when its module parameter exists; "N" reads as disabled and any
        // other content as enabled.
        if (sysfsChecker.fileExists("/sys/module/sync/parameters/fsync_enabled")) {
            OptionItem fsync = new OptionItem();
            fsync.setType(1);
            fsync.setId(-52);
            fsync.setTitle(context.getString(R.string.fsync));
            if ((valueReader.readFirstLine("/sys/module/sync/parameters/fsync_enabled")).equals("N")) {
                fsync.setSummary(context.getString(R.string.disabled));
            } else {
                fsync.setSummary(context.getString(R.string.enabled));
            }
            fsync.setPrefKey("prefFsyncBoot");
            if (Preferences.getPrefBoolean("prefFsyncBoot")) {
                fsync.setSaved(true);
                fsync.setIcon(R.drawable.ic_button_saved);
            } else {
                fsync.setSaved(false);
                fsync.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(fsync);
        }

        //Only add ExFAT option if installed kernel supports it and device is not HTC One M8
        if (shell.runCommandOutput("ls /system/lib/modules/").contains("exfat.ko") && !Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.htc_one_m8))) {
            OptionItem exfat = new OptionItem();
            exfat.setType(1);
            exfat.setId(-53);
            exfat.setTitle(context.getString(R.string.exfat_support));
            // Besides setting the summary, it rewrites "prefExFAT" on each build, so the stored
            // value follows the module's real state.
            if (shell.runCommandOutput("lsmod").contains("exfat")) {
                exfat.setSummary(context.getString(R.string.enabled));
                Preferences.putPrefString("prefExFAT", "1");
            } else {
                exfat.setSummary(context.getString(R.string.disabled));
                Preferences.putPrefString("prefExFAT", "0");
            }
            exfat.setPrefKey("prefExFATBoot");
            if (Preferences.getPrefBoolean("prefExFATBoot")) {
                exfat.setSaved(true);
                exfat.setIcon(R.drawable.ic_button_saved);
            } else {
                exfat.setSaved(false);
                exfat.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(exfat);
        }

        // The whole vibration section, header included, is added only when the node picked in
        // onCreateView exists.
        if (sysfsChecker.fileExists(vibrationPaths[vibrationIndex])) {
            OptionItem vibrationdiv = new OptionItem();
            vibrationdiv.setType(0);
            vibrationdiv.setTitle(context.getString(R.string.vibration_header));
            list.add(vibrationdiv);

            OptionItem vibrationintensity = new OptionItem();
            vibrationintensity.setType(3);
            vibrationintensity.setId(-54);

            if (vibrationIndex == 1) {
                // this node holds a raw value; shown as a percentage of 3100, slider offset by 1200
                int newProgress = Integer.parseInt(valueReader.readFirstLine(vibrationPaths[vibrationIndex]).replaceAll("[^0-9]", ""));
                // Worked example: a raw 2480 gives ceil(2480 / 3100 × 100) = 80, so "80%". The
                // slider progress is 2480 − 1200 = 1280 out of a max of 1900, so the slider covers
                // raw values 1200 to 3100.
                vibrationintensity.setSummary((int) Math.ceil(newProgress / 3100f * 100) + "%");
                vibrationintensity.setMax(1900);
                vibrationintensity.setProgress(newProgress - 1200);
            } else {
                // Other nodes are read as a plain 0–100 number, used both as the percentage text
                // and as the slider progress.
                vibrationintensity.setSummary(valueReader.readFirstLine(vibrationPaths[vibrationIndex]) + "%");
                vibrationintensity.setMax(100);
                vibrationintensity.setProgress(Integer.parseInt(valueReader.readFirstLine(vibrationPaths[vibrationIndex])));
            }

            vibrationintensity.setPrefKey("prefVibBoot");
            if (Preferences.getPrefBoolean("prefVibBoot")) {
                vibrationintensity.setSaved(true);
                vibrationintensity.setIcon(R.drawable.ic_button_saved);
            } else {
                vibrationintensity.setSaved(false);
                vibrationintensity.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(vibrationintensity);
        }

        // The header depends on the flag computed in onCreateView. That check also counts the lid
        // node, whose row sits under the misc header further down.
        if (hasPowerOptions) {
            OptionItem powerdiv = new OptionItem();
            powerdiv.setType(0);
            powerdiv.setTitle(context.getString(R.string.power_options_header));
            list.add(powerdiv);
        }

        if (sysfsChecker.fileExists("/sys/kernel/fast_charge/force_fast_charge")) {
            OptionItem fastcharge = new OptionItem();
            fastcharge.setType(1);
            fastcharge.setId(-55);
            fastcharge.setTitle(context.getString(R.string.usb_fastcharge));
            // The fast-charge summary treats only "0" as disabled; toggleSetting flips it between
            // 0 and 1.
            if ((valueReader.readFirstLine("/sys/kernel/fast_charge/force_fast_charge")).equals("0")) {
                fastcharge.setSummary(context.getString(R.string.disabled));
            } else {
                fastcharge.setSummary(context.getString(R.string.enabled));
            }
            fastcharge.setPrefKey("prefFCBoot");
            if (Preferences.getPrefBoolean("prefFCBoot")) {
                fastcharge.setSaved(true);
                fastcharge.setIcon(R.drawable.ic_button_saved);
            } else {
                fastcharge.setSaved(false);
                fastcharge.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(fastcharge);
        }

        if (sysfsChecker.fileExists("/sys/devices/i2c-0/0-006a/float_voltage")) {
            OptionItem bletv = new OptionItem();
            bletv.setType(1);
            bletv.setId(-56);
            bletv.setTitle(context.getString(R.string.battery_lifespan_extender));
            // A float voltage of 4300 counts as disabled, matching the last choice in the voltage
            // dialog; any other value is shown with "mV" appended.
            if ((valueReader.readFirstLine("/sys/devices/i2c-0/0-006a/float_voltage")).equals("4300")) {
                bletv.setSummary(context.getString(R.string.disabled));
            } else {
                bletv.setSummary(valueReader.readFirstLine("/sys/devices/i2c-0/0-006a/float_voltage") + "mV");
            }
            bletv.setPrefKey("prefBLEBoot");
            if (Preferences.getPrefBoolean("prefBLEBoot")) {
                bletv.setSaved(true);
                bletv.setIcon(R.drawable.ic_button_saved);
            } else {
                bletv.setSaved(false);
                bletv.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(bletv);
        }

        if (sysfsChecker.fileExists("/sys/module/msm_otg/parameters/usbhost_charge_mode")) {
            OptionItem otg = new OptionItem();
            otg.setType(1);
            otg.setId(-57);
            otg.setTitle(context.getString(R.string.otg_charge_mode));
            if ((valueReader.readFirstLine("/sys/module/msm_otg/parameters/usbhost_charge_mode")).equals("N")) {
                otg.setSummary(context.getString(R.string.disabled));
            } else {
                otg.setSummary(context.getString(R.string.enabled));
            }
            otg.setPrefKey("prefOTGCBoot");
            if (Preferences.getPrefBoolean("prefOTGCBoot")) {
                otg.setSaved(true);
                otg.setIcon(R.drawable.ic_button_saved);
            } else {
                otg.setSaved(false);
                otg.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(otg);
        }

        // The memory section needs the zram0 block device and is skipped whenever "prefSubVersion"
        // equals "HTC".
        if (sysfsChecker.fileExists("/sys/block/zram0") && !Preferences.getPrefString("prefSubVersion").equals("HTC")) {
            OptionItem memdiv = new OptionItem();
            memdiv.setType(0);
            memdiv.setTitle(context.getString(R.string.memory_options_header));
            list.add(memdiv);

            OptionItem zram = new OptionItem();
            zram.setType(1);
            zram.setId(-62);
            zram.setTitle(context.getString(R.string.zram));
            // The same isZramEnabled check that toggleSwap uses to pick its direction, so the
            // summary and the next tap agree.
            if (valueReader.isZramEnabled()) {
                zram.setSummary(context.getString(R.string.enabled));
            } else {
                zram.setSummary(context.getString(R.string.disabled));
            }
            zram.setPrefKey("prefzRam0Boot");
            if (Preferences.getPrefBoolean("prefzRam0Boot")) {
                zram.setSaved(true);
                zram.setIcon(R.drawable.ic_button_saved);
            } else {
                zram.setSaved(false);
                zram.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(zram);

            OptionItem swappiness = new OptionItem();
            swappiness.setType(1);
            swappiness.setId(-64);
            swappiness.setTitle(context.getString(R.string.swappiness));
            // Swappiness is shown raw and edited through showValueDialog, which writes whatever
            // number is typed.
            swappiness.setSummary(valueReader.readFirstLine("/proc/sys/vm/swappiness"));
            swappiness.setPrefKey("prefSwappinessBoot");
            if (Preferences.getPrefBoolean("prefSwappinessBoot")) {
                swappiness.setSaved(true);
                swappiness.setIcon(R.drawable.ic_button_saved);
            } else {
                swappiness.setSaved(false);
                swappiness.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(swappiness);
        }

        // The misc header is always added, even when none of the rows that follow it exist.
        OptionItem miscdiv = new OptionItem();
        miscdiv.setType(0);
        miscdiv.setTitle(context.getString(R.string.misc_options_header));
        list.add(miscdiv);

        if (sysfsChecker.fileExists(lidPaths[lidIndex])) {
            OptionItem lid = new OptionItem();
            lid.setType(1);
            lid.setId(-58);
            lid.setTitle(context.getString(R.string.magnetic_cover_sensor));
            // Both "Y" and "0" read as disabled, so the lid nodes have the opposite sense to most
            // other toggles; toggleSetting flips the value regardless.
            if (valueReader.readFirstLine(lidPaths[lidIndex]).equals("Y") || (valueReader.readFirstLine(lidPaths[lidIndex])).equals("0"))
                lid.setSummary(context.getString(R.string.disabled));
            else
                lid.setSummary(context.getString(R.string.enabled));
            lid.setPrefKey("prefLidBoot");
            if (Preferences.getPrefBoolean("prefLidBoot")) {
                lid.setSaved(true);
                lid.setIcon(R.drawable.ic_button_saved);
            } else {
                lid.setSaved(false);
                lid.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(lid);
        }

        if (sysfsChecker.fileExists("/proc/sys/net/ipv4/tcp_congestion_control")) {
            OptionItem tcpcongestion = new OptionItem();
            tcpcongestion.setType(1);
            tcpcongestion.setId(-59);
            tcpcongestion.setTitle(context.getString(R.string.tcp_congestion));
            tcpcongestion.setSummary(valueReader.readFirstLine("/proc/sys/net/ipv4/tcp_congestion_control"));
            tcpcongestion.setPrefKey("prefTCPCongBoot");
            if (Preferences.getPrefBoolean("prefTCPCongBoot")) {
                tcpcongestion.setSaved(true);
                tcpcongestion.setIcon(R.drawable.ic_button_saved);
            } else {
                tcpcongestion.setSaved(false);
                tcpcongestion.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(tcpcongestion);
        }

        // logo2menu is a 0/1 node and is handled by toggleBinarySetting in onItemClick.
        if (sysfsChecker.fileExists("/sys/android_touch/logo2menu")) {
            OptionItem l2m = new OptionItem();
            l2m.setType(1);
            l2m.setId(-60);
            l2m.setTitle(context.getString(R.string.logo2menu));
            if ((valueReader.readFirstLine("/sys/android_touch/logo2menu")).equals("0")) {
                l2m.setSummary(context.getString(R.string.disabled));
            } else {
                l2m.setSummary(context.getString(R.string.enabled));
            }
            l2m.setPrefKey("prefL2MBoot");
            if (Preferences.getPrefBoolean("prefL2MBoot")) {
                l2m.setSaved(true);
                l2m.setIcon(R.drawable.ic_button_saved);
            } else {
                l2m.setSaved(false);
                l2m.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(l2m);
        }

        if (sysfsChecker.fileExists("/sys/class/leds/button-backlight/blink_buttons")) {
            OptionItem bln = new OptionItem();
            bln.setType(1);
            bln.setId(-61);
            bln.setTitle(context.getString(R.string.button_light_notification));
            // Only "1" reads as enabled; anything else, including an empty read, shows as
            // disabled.
            if ((valueReader.readFirstLine("/sys/class/leds/button-backlight/blink_buttons")).equals("1")) {
                bln.setSummary(context.getString(R.string.enabled));
            } else {
                bln.setSummary(context.getString(R.string.disabled));
            }
            bln.setPrefKey("prefBLNBoot");
            if (Preferences.getPrefBoolean("prefBLNBoot")) {
                bln.setSaved(true);
                bln.setIcon(R.drawable.ic_button_saved);
            } else {
                bln.setSaved(false);
                bln.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(bln);
        }

        if (sysfsChecker.fileExists("/sys/class/leds/charging/trigger")) {
            OptionItem chargeled = new OptionItem();
            chargeled.setType(1);
            chargeled.setId(-65);
            chargeled.setTitle(context.getString(R.string.charge_led));
            String chargeled2 = valueReader.readFirstLine("/sys/class/leds/charging/trigger");
            // Uses the same bracket parsing as the scheduler row, e.g. "a [b] c" gives "b", and
            // needs the same brackets to be present.
            chargeled.setSummary(chargeled2.substring(chargeled2.indexOf("[") + 1, chargeled2.indexOf("]")).trim());
            chargeled.setPrefKey("prefChargeLEDBoot");
            if (Preferences.getPrefBoolean("prefChargeLEDBoot")) {
                chargeled.setSaved(true);
                chargeled.setIcon(R.drawable.ic_button_saved);
            } else {
                chargeled.setSaved(false);
                chargeled.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(chargeled);
        }

        if (sysfsChecker.fileExists("/sys/module/wakeup/parameters/enable_si_ws")) {
            OptionItem si = new OptionItem();
            si.setType(1);
            si.setId(-66);
            si.setTitle(context.getString(R.string.sensor_ind));
            // Sensor indication is a Y/N parameter; only "Y" reads as enabled.
            if ((valueReader.readFirstLine("/sys/module/wakeup/parameters/enable_si_ws")).equals("Y")) {
                si.setSummary(context.getString(R.string.enabled));
            } else {
                si.setSummary(context.getString(R.string.disabled));
            }
            si.setPrefKey("prefSensorIndBoot");
            if (Preferences.getPrefBoolean("prefSensorIndBoot")) {
                si.setSaved(true);
                si.setIcon(R.drawable.ic_button_saved);
            } else {
                si.setSaved(false);
                si.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(si);
        }

        // The round-robin interval appears only when its proc node exists and is edited as a free
        // number through showValueDialog.
        if (sysfsChecker.fileExists("/proc/sys/kernel/rr_interval")) {
            OptionItem rr = new OptionItem();
            rr.setType(1);
            rr.setId(-68);
            rr.setTitle(context.getString(R.string.misc_bfs_rr_interval));
            rr.setSummary(valueReader.readFirstLine("/proc/sys/kernel/rr_interval"));
            rr.setPrefKey("prefBFSRRIntervalBoot");
            if (Preferences.getPrefBoolean("prefBFSRRIntervalBoot")) {
                rr.setSaved(true);
                rr.setIcon(R.drawable.ic_button_saved);
            } else {
                rr.setSaved(false);
                rr.setIcon(R.drawable.ic_button_notsaved);
            }
            list.add(rr);
        }

        return list;
    }

    /**
     * Phones are locked to portrait. Other screen types are locked to their current orientation
     * while the tutorial is up; unlockOrientation returns control to the sensor.
     */
    private void setOrientationByScreenType() {
        if (getResources().getString(R.string.screen_type).equals(context.getString(R.string.phone)))
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    final void unlockOrientation() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Removes three actions that the shared menu carries but this screen does not use; the null
     * check covers a missing menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.removeItem(R.id.action_powersave);
            menu.removeItem(R.id.action_performance);
            menu.removeItem(R.id.action_share);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order below matters: context must be set, and the lid and vibration indexes and the
        // power flag decided, before refreshList triggers a build.
        View rootView = inflater.inflate(R.layout.fragment_misc, container, false);

        context = MainApp.getAppContext();

        //Show menu items
        setHasOptionsMenu(true);

        //Set title
        String[] navMenuTitles;
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // Index 6 of nav_drawer_items is this screen's title, so it must stay in step with the
        // drawer array.
        getActivity().setTitle(navMenuTitles[6]);

        listView = (ListView) rootView.findViewById(R.id.list);

        // The adapter starts empty and is filled later; click handlers read rows back from it by
        // position.
        optionsAdapter = new SettingsAdapter(getActivity(), new ArrayList());
        listView.setAdapter(optionsAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.misc_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed, android.R.color.holo_blue_dark, android.R.color.black);

        // The spinner is cleared right away, while the reload started by refreshList keeps running
        // in the background.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView != null && listView.getChildCount() > 0) {
                    // Pull-to-refresh is allowed only when row 0 is first and its top is at 0. If
                    // the list has scrolled even partly past row 0, a downward drag scrolls the
                    // list instead of refreshing it.
                    swipeRefresh.setEnabled(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
                }
            }
        });

        // The chosen lid index is both kept in the field for list building and stored under
        // "preflidPath", which the -58 click case reads.
        lidIndex = valueReader.findExistingIndex(lidPaths);
        Preferences.putPrefInt("preflidPath", lidIndex);

        //check to see if any power options should appear
        if ((sysfsChecker.fileExists("/sys/kernel/fast_charge/force_fast_charge") || sysfsChecker.fileExists("/sys/devices/i2c-0/0-006a/float_voltage"))
                || (sysfsChecker.fileExists("/sys/module/msm_otg/parameters/usbhost_charge_mode")) || (sysfsChecker.fileExists(lidPaths[lidIndex])))
            hasPowerOptions = true;

        //initialize vibration node and check for compatibility
        // The index is stored in prefs under "prefvibPath" so the chosen vibration node is
        // remembered.
        vibrationIndex = valueReader.findExistingIndex(vibrationPaths);
        // The vibration index is persisted, and the chmod that follows depends on it already being
        // chosen.
        Preferences.putPrefInt("prefvibPath", vibrationIndex);
        makeVibrationWritable();

        // The first load runs only after all the fields used by buildOptionsList have been set.
        refreshList();

        // Runs only while "prefFirstRunSettings" is unset or true, since its default is true; the
        // listeners receive this fragment and take the tutorial from here.
        if (Preferences.prefs.getBoolean("prefFirstRunSettings", true)) {
            //Set up ShowCase interactive tutorial
            Button v = (Button) rootView.findViewById(R.id.showcase_button);
            ViewTarget adjustSettingsTarget = new ViewTarget(v);
            Button item = (Button) rootView.findViewById(R.id.showcase_item);
            ViewTarget applySettingTarget = new ViewTarget(item);

            // The list is dimmed to half opacity and the orientation fixed while the tutorial
            // overlays are on screen.
            listView.setAlpha(0.5f);
            setOrientationByScreenType();

            adjustSettingsTutorial = new ShowcaseView.Builder(getActivity())
                    .setTarget(applySettingTarget)
                    .setContentTitle(context.getString(R.string.tut_adjust_settings)).setContentText(context.getString(R.string.tut_adjust_settings_msg))
                    .setOnClickListener(new ListFabClickListener(this))
                    .build();
            applyBootTutorial = new ShowcaseView.Builder(getActivity())
                    .setTarget(adjustSettingsTarget)
                    .setContentTitle(context.getString(R.string.tut_apply_boot)).setContentText(context.getString(R.string.tut_apply_boot_msg))
                    .setOnClickListener(new ListDoneClickListener(this))
                    .build();
            // Both overlays are built up front, but only adjustSettingsTutorial is left visible;
            // applyBootTutorial stays hidden until it is shown again.
            applyBootTutorial.hide();
            adjustSettingsTutorial.setButtonText(context.getString(R.string.tut_got_it));
            applyBootTutorial.setButtonText(context.getString(R.string.tut_got_it));
            adjustSettingsTutorial.show();
        }

        return rootView;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Looks up the row by position and switches on its id. Headers and ids with no case, such
        // as the vibration slider's -54, fall to default and do nothing.
        OptionItem selectedItem = (OptionItem) optionsAdapter.getItem(position);
        switch (selectedItem.getId()) {
            // Numeric nodes open the value dialog, the key being the row's boot key without
            // "Boot"; the toggles and list dialogs below follow the same pairing.
            case -68:
                showValueDialog("prefBFSRRInterval", "/proc/sys/kernel/rr_interval");
                break;
            case -66:
                toggleSetting("prefSensorInd", "/sys/module/wakeup/parameters/enable_si_ws");
                break;
            case -65:
                showChargeLedDialog();
                break;
            case -64:
                showValueDialog("prefSwappiness", "/proc/sys/vm/swappiness");
                break;
            case -62:
                // zram goes through toggleSwap because enabling it takes swapon/swapoff commands
                // rather than a node write.
                toggleSwap("prefzRam0", "/dev/block/zram0");
                break;
            case -61:
                toggleSetting("prefBLN", "/sys/class/leds/button-backlight/blink_buttons");
                break;
            case -60:
                toggleBinarySetting("prefL2M", "/sys/android_touch/logo2menu");
                break;
            case -59:
                showTcpCongestionDialog();
                break;
            case -58:
                // The lid path comes from the stored "preflidPath" index, not the lidIndex field;
                // both are set together in onCreateView.
                int i = Preferences.getPrefInt("preflidPath");
                toggleSetting("prefLid", lidPaths[i]);
                break;
            case -57:
                toggleSetting("prefOTGC", "/sys/module/msm_otg/parameters/usbhost_charge_mode");
                break;
            case -56:
                showBatteryVoltageDialog();
                break;
            case -55:
                toggleSetting("prefFC", "/sys/kernel/fast_charge/force_fast_charge");
                break;
            case -53:
                toggleExFat();
                break;
            case -52:
                toggleSetting("prefFsync", "/sys/module/sync/parameters/fsync_enabled");
                break;
            case -51:
                showReadaheadDialog();
                break;
            case -50:
                showIoSchedulerDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Every row shows the same toast here, since the switch has only a default case. Returning
        // true consumes the long press, so onItemClick does not also fire.
        OptionItem selectedItem = (OptionItem) optionsAdapter.getItem(position);
        switch (selectedItem.getId()) {
            default:
                Toast.makeText(context, "No help for this item", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        // Rebuilding on resume rereads every node, so values changed while the screen was away
        // show up.
        super.onResume();
        refreshList();
    }
}
