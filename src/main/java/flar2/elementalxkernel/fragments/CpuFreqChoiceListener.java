/*
 * Applies a frequency picked from a CPU dialog. The type code set at construction chooses the
 * limit: -11 minimum, -10 maximum, -12 screen-off maximum. Each branch clears that limit's Boot
 * preference, stores the value, writes it to sysfs and refreshes the fragment's list; any other
 * code does nothing.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

class CpuFreqChoiceListener implements DialogInterface.OnClickListener {
    final CpuSettingsFragment owner;
    final String[] options;
    final int type;

    CpuFreqChoiceListener(CpuSettingsFragment cpuSettingsFragment, String[] sentOptions, int sentType) {
        owner = cpuSettingsFragment;
        options = sentOptions;
        type = sentType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes options directly, so the array must match the dialog's entries.
        String value = options[which];
        if (value != null) {
            switch (type) {
                case -11:
                    Preferences.putPrefBoolean("prefCPUMinBoot", false);
                    Preferences.putPrefString("prefCPUMin", value);
                    // applyCpuMinFreq(false) makes scaling_min_freq writable before the writes.
                    owner.applyCpuMinFreq(false);
                    boolean mpdecisionStopped = false;
                    // mpdecision is stopped for the writes only when deviceName equals the
                    // R.string.nexus5 text and prefMPDecision is not "Disabled"; the flag makes
                    // sure it is restarted only if it was stopped here.
                    if (owner.deviceName.equals(owner.context.getString(R.string.nexus5)) && !Preferences.getPrefString("prefMPDecision").equals("Disabled")) {
                        owner.shell.runCommand("stop mpdecision");
                        mpdecisionStopped = true;
                    }
                    owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    // Each of cores 1 to 3 is set online by writing "1" just before its own
                    // scaling_min_freq write; the maximum branch uses the same order.
                    owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                    owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                    owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                    owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_min_freq");
                    owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                    owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_min_freq");
                    // When mpdecision was stopped, its restart is placed between a call to
                    // applyCpuMinFreq(true) and a call to applyCpuMinFreq(false).
                    if (mpdecisionStopped) {
                        owner.applyCpuMinFreq(true);
                        owner.shell.runCommand("start mpdecision");
                        owner.applyCpuMinFreq(false);
                    }
                    // With prefHTC true, applyCpuMinFreq(true) is called last unless the stored
                    // minimum is one of the two listed strings; e.g. "300000" skips the call, any
                    // other value makes it.
                    if (Preferences.getPrefBoolean("prefHTC") && !Preferences.getPrefString("prefCPUMin").equals("300000") && !Preferences.getPrefString("prefCPUMin").equals("384000")) {
                        owner.applyCpuMinFreq(true);
                    }
                    owner.refreshList();
                    break;
                case -10:
                    Preferences.putPrefBoolean("prefCPUMaxBoot", false);
                    Preferences.putPrefString("prefCPUMax", value);
                    // Exactly one path runs, chosen by which file exists: ex_max_freq alone, else
                    // cpu_user_cap plus cpu0's scaling_max_freq, else scaling_max_freq on all four
                    // cores.
                    if (owner.sysUtils.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")) {
                        owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq");
                    } else if (owner.sysUtils.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap")) {
                        owner.sysFile.writeSysfs(value, "/sys/module/cpu_tegra/parameters/cpu_user_cap");
                        owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
                    } else {
                        owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
                        owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                        owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_max_freq");
                        owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                        owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq");
                        owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                        owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq");
                    }
                    owner.refreshList();
                    break;
                // The screen-off maximum is written to cpu0's file only.
                case -12:
                    Preferences.putPrefBoolean("prefMaxScroffBoot", false);
                    Preferences.putPrefString("prefMaxScroff", value);
                    owner.sysFile.writeSysfs(value, "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq");
                    owner.refreshList();
                    break;
                default:
                    break;
            }
        }
    }
}
