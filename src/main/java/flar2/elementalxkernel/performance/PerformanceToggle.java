/*
 * Switches a performance mode on or off through sysfs writes. Turning it on first saves the
 * current CPU cap, GPU max and min, governors and gboost into shared preferences, then writes
 * boosted values. Turning it off writes those saved values back. Each setPerformance call resolves
 * the PathTable indexes first, because both the apply and restore steps index the path arrays with
 * them. It then commits prefPerformance, shows or cancels notification 101, and sends an update
 * broadcast that makes PerformanceWidgetProvider redraw from that preference.
 */
package flar2.elementalxkernel.performance;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.powersave.PowersaveManager;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.SysfsController;

public class PerformanceToggle {

    protected Context appContext;
    SharedPreferences prefs;
    SysfsController sysfs = new SysfsController();
    ShellUtils fileChecker = new ShellUtils();
    SystemUtils helper = new SystemUtils();
    /**
     * Read once in the constructor and compared with device string resources to pick
     * device-specific branches; equals is called on it, so it must be non-null.
     */
    String deviceName;

    /**
     * Indexes into the PathTable arrays, chosen once per setPerformance call by findExistingIndex.
     * applyPerformance and restoreSavedValues rely on them being set first.
     */
    int maxFreqIndex, minFreqIndex, govIndex, gboostIndex;

    public PerformanceToggle(Context context) {
        // Keeps the application context rather than the one passed in, and uses it for strings,
        // system services and broadcasts.
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        deviceName = Preferences.getPrefString("prefDeviceName");
    }

    /**
     * Builds an ongoing notification whose tap sends the DISABLE_PERFORMANCE broadcast that
     * PerformanceReceiver handles. Id 101 must match the cancel in updateNotification.
     */
    public void showNotification() {
        String notificationTitle = appContext.getString(R.string.performance_enabled);
        String notificationText = appContext.getString(R.string.performance_enabled_msg);
        int iconResID = R.drawable.ic_performance;

        Intent notificationIntent = new Intent("flar2.elementalxkernel.performance.DISABLE_PERFORMANCE");
        PendingIntent pIntent = PendingIntent.getBroadcast(appContext, 0, notificationIntent, 0);
        NotificationManager nMgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(appContext).setOngoing(true).setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setSmallIcon(iconResID)
                .setContentIntent(pIntent)
                .setShowWhen(false)
                .build();
        // With auto-cancel the notification is dismissed when tapped, even though it is marked
        // ongoing.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        nMgr.notify(101, notification);
    }

    /**
     * Showing depends on prefPerformanceNotify, but cancelling does not. A notification shown
     * before that preference was cleared is still removed when the mode goes off.
     */
    public void updateNotification(boolean on) {
        if (on) {
            if (getPrefBoolean("prefPerformanceNotify")) {
                showNotification();
            }
        } else {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(101);
        }
    }

    /**
     * Order matters: indexes are resolved before applyPerformance or restoreSavedValues reads
     * them. Powersave is switched off before applyPerformance takes its snapshot, so the snapshot
     * reads the values left after powersave is off.
     */
    public void setPerformance(boolean on) {

        PowersaveManager powersaveToggle = new PowersaveManager(appContext);
        minFreqIndex = sysfs.findExistingIndex(PathTable.gpuMinPaths);
        gboostIndex = sysfs.findExistingIndex(PathTable.GBOOST);
        govIndex = sysfs.findExistingIndex(PathTable.gpuGovPaths);
        maxFreqIndex = sysfs.findExistingIndex(PathTable.gpuMaxPaths);

        if (on) {
            if (getPrefBoolean("prefPowersaver")) {
                powersaveToggle.setPowersave(false);
            }

            applyPerformance();
            // The state flag is committed only after the sysfs writes. notifyWidgets runs after
            // it, so the widget reads the new state.
            putPrefBoolean("prefPerformance", true);
            updateNotification(true);
        } else {
            restoreSavedValues();

            putPrefBoolean("prefPerformance", false);
            updateNotification(false);
        }
        notifyWidgets();
    }

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to PerformanceWidgetProvider carrying
     * every id of its placed widgets, which makes its onUpdate redraw the icon and tap action.
     */
    private void notifyWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        ComponentName name = new ComponentName(appContext.getApplicationContext(), PerformanceWidgetProvider.class);
        Intent intent = new Intent(appContext, PerformanceWidgetProvider.class);
        int[] ids = appWidgetManager.getAppWidgetIds(name);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        appContext.sendBroadcast(intent);
    }

    public boolean hasPref(String key) {
        return prefs.contains(key);
    }

    public String getPrefString(String key) {
        // Returns null for a missing key; restoreSavedValues gets null for any value
        // applyPerformance never saved.
        return prefs.getString(key, null);
    }

    public Boolean getPrefBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putPrefString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * commit writes synchronously, so the value is stored before the next step or a widget update
     * reads it.
     */
    public void putPrefBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Takes the snapshot first, then writes. The snapshot keys (suffix PF) are rewritten on every
     * call, while the target keys (suffix PrefPF) are filled only when absent.
     */
    private void applyPerformance() {

        // The CPU cap source is chosen in a fixed order: ex_max_freq, then cpu_user_cap, then cpu0
        // scaling_max_freq. Writes below and in restoreSavedValues use the same order.
        if (fileChecker.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")) {
            // The same ex_max_freq, cpu_user_cap, scaling_max_freq order is used for the writes
            // below and in restoreSavedValues, so the cap is restored to the node it was read
            // from.
            putPrefString("prefCPUMaxPF", sysfs.readFirstLine
                    ("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"));
        } else {
            if (fileChecker.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap")) {
                putPrefString("prefCPUMaxPF", sysfs.readFirstLine
                        ("/sys/module/cpu_tegra/parameters/cpu_user_cap"));
            } else {
                putPrefString("prefCPUMaxPF", sysfs.readFirstLine
                        ("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq"));
            }
        }

        putPrefString("prefGPUMaxPF", sysfs.readFirstLine(PathTable.gpuMaxPaths[maxFreqIndex]));
        putPrefString("prefGPUMinPF", sysfs.readFirstLine(PathTable.gpuMinPaths[minFreqIndex]));
        putPrefString("prefGovPF", sysfs.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        // The gboost value is saved only if its node exists; otherwise prefgboostPF keeps any
        // earlier value.
        if(fileChecker.fileExists(PathTable.GBOOST[gboostIndex]))
            putPrefString("prefgboostPF", sysfs.readFirstLine(PathTable.GBOOST[gboostIndex]));
        putPrefString("prefGPUGovPF", sysfs.readFirstLine(PathTable.gpuGovPaths[govIndex]));

        // The CPU target is chosen only the first time. Two devices get fixed strings, others the
        // cpu0 cpuinfo_max_freq reading. Later calls reuse whatever is stored under
        // prefCPUMaxPrefPF.
        if (hasPref("prefCPUMaxPrefPF") == false) {
            if (deviceName.equals(appContext.getString(R.string.nexus9))) {
                putPrefString("prefCPUMaxPrefPF", "2295000");
            } else if (deviceName.equals(appContext.getString(R.string.nexus6))) {
                putPrefString("prefCPUMaxPrefPF", "2649600");
            } else
                putPrefString("prefCPUMaxPrefPF", sysfs.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        }

        String CPUMaxPref = getPrefString("prefCPUMaxPrefPF");

        // The available-frequency list is read at maxFreqIndex, the index found for the GPU max
        // paths, so the two PathTable arrays must stay aligned entry for entry.
        String[] freqs = fileChecker.readFileValues(PathTable.gpuAvailablePaths[maxFreqIndex], 0, 0);

        // The GPU target is also chosen only while prefGPUMaxPrefPF is absent, and the choice
        // depends on the device.
        if (hasPref("prefGPUMaxPrefPF") == false) {
            if (deviceName.equals(appContext.getString(R.string.nexus9))) {
                // parseInt throws NumberFormatException if the node holds non-numeric text. Below
                // the threshold, the fifteenth listed frequency becomes the target; at or above
                // it, the current max is kept.
                if (Integer.parseInt(sysfs.readFirstLine(PathTable.gpuMaxPaths[maxFreqIndex])) < 852000000) {
                    putPrefString("prefGPUMaxPrefPF", freqs[14]);
                } else
                    putPrefString("prefGPUMaxPrefPF", sysfs.readFirstLine(PathTable.gpuMaxPaths[maxFreqIndex]));
            } else if (deviceName.equals(appContext.getString(R.string.nexus7)) || deviceName.equals(appContext.getString(R.string.htc_one_m7))) {
                // For these devices: with 6 or more entries the sixth is used; with 4 or 5,
                // freqs[5] throws and the first is used; with 3 or fewer the first is used
                // directly.
                if (freqs.length > 3) {
                    try {
                        putPrefString("prefGPUMaxPrefPF", freqs[5]);
                    } catch (ArrayIndexOutOfBoundsException ar) {
                        putPrefString("prefGPUMaxPrefPF", freqs[0]);
                    }
                } else putPrefString("prefGPUMaxPrefPF", freqs[0]);
            } else
                putPrefString("prefGPUMaxPrefPF", freqs[0]);
        }

        // If neither cap node exists, the CPU target is written to scaling_max_freq of cpu0
        // through cpu3.
        if (fileChecker.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")) {
            sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq");
        } else {
            if (fileChecker.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap")) {
                sysfs.writeSysfs(CPUMaxPref, "/sys/module/cpu_tegra/parameters/cpu_user_cap");
            } else {
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_max_freq");
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq");
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq");
            }
        }

        // Only on this device is gpu_cap_state set to "1" after the GPU max is written.
        if (deviceName.equals(appContext.getString(R.string.nexus9))) {
            sysfs.writeSysfs(getPrefString("prefGPUMaxPrefPF"), PathTable.gpuMaxPaths[maxFreqIndex]);
            sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_cap_state");
        } else {
            sysfs.writeSysfs(getPrefString("prefGPUMaxPrefPF"), PathTable.gpuMaxPaths[maxFreqIndex]);
        }

        // The GPU minimum is left alone on this device; restoreSavedValues skips it there as well.
        if (!deviceName.equals(appContext.getString(R.string.nexus6))) {
            // The GPU minimum path gets "2" here; restoreSavedValues writes the saved minimum back
            // on the same devices.
            sysfs.writeSysfs("2", PathTable.gpuMinPaths[minFreqIndex]);
        }

        if (!deviceName.equals(appContext.getString(R.string.nexus9)) && !deviceName.equals(appContext.getString(R.string.nexus6))) {
            // The governor comes from prefCPUGovPF, a key this class only reads; the original
            // governor is saved under prefGovPF.
            String Gov = getPrefString("prefCPUGovPF");
            sysfs.writeSysfs(Gov, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
            sysfs.writeSysfs(Gov, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_governor");
            // cpu2 and cpu3 are written only when cpu2 has a governor node.
            if (fileChecker.fileExists("/sys/devices/system/cpu/cpu2/cpufreq/scaling_governor")) {
                sysfs.writeSysfs(Gov, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_governor");
                sysfs.writeSysfs(Gov, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_governor");
            }
        }

        // gboost is forced to "1" where the node exists; restoreSavedValues writes the saved value
        // back.
        if (fileChecker.fileExists(PathTable.GBOOST[gboostIndex]))
            sysfs.writeSysfs("1", PathTable.GBOOST[gboostIndex]);

        // On these devices the GPU governor is set to "simple", and restoreSavedValues restores
        // prefGPUGovPF on the same devices.
        if (deviceName.equals(appContext.getString(R.string.nexus7)) || deviceName.equals(appContext.getString(R.string.htc_one_m7))) {
            sysfs.writeSysfs("simple", PathTable.gpuGovPaths[govIndex]);
        }
    }

    /**
     * Writes the snapshot from applyPerformance back to the same nodes and relies on that snapshot
     * existing. Unlike the snapshot, the CPU cap and max restore follow the same node order as
     * applyPerformance.
     */
    private void restoreSavedValues() {
        String CPUMaxPref;
        String GPUMaxPref = getPrefString("prefGPUMaxPF");
        String GPUMinPref = getPrefString("prefGPUMinPF");
        String GPUGPref = getPrefString("prefGPUGovPF");
        String CPUGPref = getPrefString("prefGovPF");

        if (fileChecker.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")) {
            CPUMaxPref = getPrefString("prefCPUMaxPF");
            sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq");
        } else {
            if (fileChecker.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap")) {
                CPUMaxPref = getPrefString("prefCPUMaxPF");
                sysfs.writeSysfs(CPUMaxPref, "/sys/module/cpu_tegra/parameters/cpu_user_cap");
            } else {
                CPUMaxPref = getPrefString("prefCPUMaxPF");
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_max_freq");
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq");
                sysfs.writeSysfs(CPUMaxPref, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq");
            }
        }

        // gpu_cap_state gets "1" whenever the node exists, on any device, not only where
        // applyPerformance sets it.
        sysfs.writeSysfs(GPUMaxPref, PathTable.gpuMaxPaths[maxFreqIndex]);
        if(fileChecker.fileExists("/sys/kernel/tegra_gpu/gpu_cap_state"))
            sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_cap_state");

        if (!deviceName.equals(appContext.getString(R.string.nexus6)))
            sysfs.writeSysfs(GPUMinPref, PathTable.gpuMinPaths[minFreqIndex]);

        // Each of cpu1 to cpu3 is set online with "1" just before its governor is written. Unlike
        // applyPerformance, cpu2 and cpu3 are written without an existence check.
        if (!deviceName.equals(appContext.getString(R.string.nexus9)) && !deviceName.equals(appContext.getString(R.string.nexus6))) {
            sysfs.writeSysfs(CPUGPref, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
            sysfs.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
            sysfs.writeSysfs(CPUGPref, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_governor");
            sysfs.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
            sysfs.writeSysfs(CPUGPref, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_governor");
            sysfs.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
            sysfs.writeSysfs(CPUGPref, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_governor");
        }

        // The saved gboost value is written back only if the node exists now.
        if (fileChecker.fileExists(PathTable.GBOOST[gboostIndex]))
            sysfs.writeSysfs(getPrefString("prefgboostPF"), PathTable.GBOOST[gboostIndex]);

        // The saved GPU governor is restored on the same two devices where applyPerformance set
        // it.
        if (deviceName.equals(appContext.getString(R.string.nexus7)) || deviceName.equals(appContext.getString(R.string.htc_one_m7))) {
            sysfs.writeSysfs(GPUGPref, PathTable.gpuGovPaths[govIndex]);
        }
    }
}
