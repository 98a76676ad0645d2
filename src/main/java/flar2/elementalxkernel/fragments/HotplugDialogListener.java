/*
 * Applies the hotplug mode picked in a list dialog, where the clicked index selects one of three
 * modes: start the hotplug service, a custom mode driven by the sleeper driver, or no hotplugging.
 * Each mode writes sysfs files and runs shell commands through helpers held by the sleeper
 * activity. It then stores the mode name in the prefHotplug preference and has the activity
 * refresh its list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

class HotplugDialogListener implements DialogInterface.OnClickListener {
    final SleeperActivity activity;

    HotplugDialogListener(SleeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The boot flag is cleared on every click, before the switch. An index outside 0–2
        // therefore still resets it and triggers a refresh, but changes nothing else.
        Preferences.putPrefBoolean("prefHotplugBoot", false);
        switch (which) {
            // Index 0 turns the sleeper driver off before starting the service, and stores
            // "mpdecision" as the mode.
            case 0://mpdecision hotplug
                activity.sysFsHelper.writeSysfs("0", "/sys/devices/platform/msm_sleeper/enabled");
                activity.dialogHelper.runCommand("start mpdecision");
                Preferences.putPrefString("prefHotplug", "mpdecision");
                break;
            // Index 1 stops the service and lowers the minimum frequency of cores 0 and 1 to a
            // per-device value (300000 or 384000) when the saved device name matches one of three
            // resource strings. It then enables the sleeper driver and stores "custom". Other
            // device names keep their current minimum frequency.
            case 1:
                activity.dialogHelper.runCommand("stop mpdecision");
                if (Preferences.getPrefString("prefDeviceName").equals(activity.getString(R.string.nexus5))
                        || Preferences.getPrefString("prefDeviceName").equals(activity.getString(R.string.nexus6))) {
                    activity.sysFsHelper.writeSysfs("300000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    activity.sysFsHelper.writeSysfs("300000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                } else if (Preferences.getPrefString("prefDeviceName").equals(activity.getString(R.string.nexus7))) {
                    activity.sysFsHelper.writeSysfs("384000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    activity.sysFsHelper.writeSysfs("384000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                }
                activity.sysFsHelper.writeSysfs("1", "/sys/devices/platform/msm_sleeper/enabled");
                Preferences.putPrefString("prefHotplug", "custom");
                break;
            // Index 2 turns the sleeper driver off and stops the service, then forces cores
            // online. Core 1 is set online before its minimum frequency is written; cores 2 and 3
            // only after theirs.
            case 2: //hotplug disabled
                activity.sysFsHelper.writeSysfs("0", "/sys/devices/platform/msm_sleeper/enabled");
                activity.dialogHelper.runCommand("stop mpdecision");
                activity.sysFsHelper.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                if (Preferences.getPrefString("prefDeviceName").equals(activity.getString(R.string.nexus5))
                        || Preferences.getPrefString("prefDeviceName").equals(activity.getString(R.string.nexus6))) {
                    activity.sysFsHelper.writeSysfs("300000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    activity.sysFsHelper.writeSysfs("300000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                    activity.sysFsHelper.writeSysfs("300000", "/sys/devices/system/cpu/cpu2/cpufreq/scaling_min_freq");
                    activity.sysFsHelper.writeSysfs("300000", "/sys/devices/system/cpu/cpu3/cpufreq/scaling_min_freq");
                } else if (Preferences.getPrefString("prefDeviceName").equals(activity.getString(R.string.nexus7))) {
                    activity.sysFsHelper.writeSysfs("384000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    activity.sysFsHelper.writeSysfs("384000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                }
                activity.sysFsHelper.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                activity.sysFsHelper.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                Preferences.putPrefString("prefHotplug", "disabled");
                break;
        }

        // Runs after any index, so the list shows the new sysfs state.
        activity.refresh();
    }
}
