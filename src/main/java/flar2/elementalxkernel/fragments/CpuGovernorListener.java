/*
 * Applies a governor chosen in a dialog: the name is stored as prefCPUGov with prefCPUGovBoot
 * cleared, written to scaling_governor on cores 0 through 3, and then the fragment's list is
 * refreshed.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class CpuGovernorListener implements DialogInterface.OnClickListener {
    final CpuSettingsFragment owner;
    final String[] options;

    CpuGovernorListener(CpuSettingsFragment cpuSettingsFragment, String[] sentOptions) {
        owner = cpuSettingsFragment;
        options = sentOptions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes options directly, so the array must be the one the dialog shows.
        String select = options[which];
        if (select != null) {
            Preferences.putPrefBoolean("prefCPUGovBoot", false);
            Preferences.putPrefString("prefCPUGov", select);
            owner.sysFile.writeSysfs(select, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
            // Cores 1 to 3 are each set online by writing "1" just before their own governor
            // write.
            owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
            owner.sysFile.writeSysfs(select, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_governor");
            owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
            owner.sysFile.writeSysfs(select, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_governor");
            owner.sysFile.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
            owner.sysFile.writeSysfs(select, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_governor");
            owner.refreshList();
        }
    }
}
