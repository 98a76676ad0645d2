/*
 * Switches a power-saving profile on or off by writing kernel sysfs nodes, and undoes it from
 * saved values. setPowersave(true) first copies the current CPU cap, GPU cap, backlight, vibration
 * and some gesture and sleeper values into "...PS" preferences. Only then does it write the lower
 * powersave values, so setPowersave(false) can write those saved values back. Both paths then
 * record the state in prefPowersaver, show or hide the ongoing notification, and broadcast a
 * widget refresh. The widget provider and the receiver read the same default preferences.
 */
package flar2.elementalxkernel.powersave;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.performance.PerformanceToggle;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.ShellUtils;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class PowersaveManager {
    protected Context context;
    SharedPreferences prefs;
    public PowersaveManager(Context context)
    {
        // Keeps the application context, which outlives any single caller, for notifications,
        // broadcasts and string lookups.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with every placed widget id of PowersaveWidgetProvider, so its
     * onUpdate rereads prefPowersaver and redraws each widget.
     */
    private void updateWidget()
    {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context.getApplicationContext(), PowersaveWidgetProvider.class);
        Intent updateIntent = new Intent(context, PowersaveWidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(updateIntent);
    }

    public String getStringPref(String key)    {
        // Returns null when the key was never stored.
        return prefs.getString(key, null);
    }

    public void showNotification()
    {
        // This action string is the one PowersaveReceiver matches to turn powersave off, so
        // tapping the notification disables it.
        final Intent powersaveIntent = new Intent("flar2.elementalxkernel.powersaver.DISABLE_POWERSAVE");
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, powersaveIntent, 0);

        Notification notification = new Notification.Builder(context)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.powersave_enabled))
                .setContentText(context.getString(R.string.powersave_enabled_msg))
                .setSmallIcon(R.drawable.ic_powersave)
                .setContentIntent(pendingIntent)
                .setShowWhen(false)
                .build();
        // FLAG_AUTO_CANCEL is added after build(), so the ongoing notification is dismissed when
        // tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 100 must match the cancel(100) in setNotificationVisible, or hiding the notification
        // would miss it.
        notificationManager.notify(100, notification);
    }

    public void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so a value is readable by the widget provider as soon as
        // the method returns.
        editor.commit();
    }

    public void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Turning on must run before turning off: the off branch writes back the "...PS" snapshots
     * that only the on branch stores.
     */
    public void setPowersave(boolean setOn)
    {
        final SysfsController kcal = new SysfsController();
        ShellUtils shell = new ShellUtils();
        PerformanceToggle performanceToggle = new PerformanceToggle(context);

        // Each index picks the first path in its PathTable list that exists on this device; the
        // same index is used for reading, writing and restoring.
        final int vibIndex = kcal.findExistingIndex(PathTable.vibrationPaths);
        final int backlightindex = kcal.findExistingIndex(PathTable.backlightPaths);
        final int gpuindex = kcal.findExistingIndex(PathTable.gpuMaxPaths);

        // These are the user-chosen powersave caps, read from preferences rather than from the
        // kernel.
        final String cpuMaxSet = getStringPref("prefCPUMaxPrefPS");
        final String gpuMaxSet = getStringPref("prefGPUMaxPrefPS");

        if (setOn)
        {
            // Performance mode is switched off before anything is snapshotted, so the saved values
            // are the non-performance ones.
            if (getBooleanPref("prefPerformance")) performanceToggle.setPerformance(false);

            // Snapshot of the CPU cap before it is lowered. The node is tried in the same order
            // later for writing: ex_max_freq, then cpu_user_cap, then cpu0's scaling_max_freq.
            if (shell.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"))
            { putStringPref("prefCPUMaxPS", kcal.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")); }
            else if (shell.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap"))
            { putStringPref("prefCPUMaxPS", kcal.readFirstLine("/sys/module/cpu_tegra/parameters/cpu_user_cap")); }
            else
            { putStringPref("prefCPUMaxPS", kcal.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq")); }

            // GPU and backlight snapshots come from the same indexed paths they will be written
            // back to.
            putStringPref("prefGPUMaxPS", kcal.readFirstLine(PathTable.gpuMaxPaths[gpuindex]));
            putStringPref("prefBacklightBootPS", kcal.readFirstLine(PathTable.backlightPaths[backlightindex]));

            // Gesture-wake values are saved only when prefDeviceName equals one of the two
            // device-name string resources; the later write and restore steps use the same test.
            if (getStringPref("prefDeviceName").equals(context.getString(R.string.nexus5)) || getStringPref("prefDeviceName").equals(context.getString(R.string.nexus7)))
            {
                putStringPref("prefDT2WPS", kcal.readFirstLine(PathTable.doubletap2wakePaths[0]));
                putStringPref("prefS2WPS", kcal.readFirstLine(PathTable.sweep2wakePaths[0]));
            }

            //save default vibration amount
            putStringPref("prefVibPS", kcal.readFirstLine(PathTable.vibrationPaths[vibIndex]).replaceAll("[^0-9]", ""));

            //save default sleeper max online
            if (kcal.readFirstLine("/sys/devices/platform/msm_sleeper/enabled").equals("1"))
            { putStringPref("prefSleeperMaxOnlinePS", kcal.readFileViaShell("/sys/devices/platform/msm_sleeper/max_online")); }

            //set Powersave values
            if (shell.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"))
            { kcal.writeSysfs(cpuMaxSet, "/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"); }
            else if (shell.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap"))
            { kcal.writeSysfs(cpuMaxSet, "/sys/module/cpu_tegra/parameters/cpu_user_cap"); }
            else
            {
                // Fallback when neither cap node exists: cpu0 gets the cap, then each of cpu1 to
                // cpu3 is set online just before its own scaling_max_freq is written.
                kcal.writeSysfs(cpuMaxSet, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
                kcal.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                kcal.writeSysfs(cpuMaxSet, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_max_freq");
                kcal.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                kcal.writeSysfs(cpuMaxSet, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq");
                kcal.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                kcal.writeSysfs(cpuMaxSet, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq");
            }

            // GPU cap lowered on the same path whose old value was saved above.
            kcal.writeSysfs(gpuMaxSet, PathTable.gpuMaxPaths[gpuindex]);

            // The backlight is lowered only when the dimmer option is on; otherwise it keeps its
            // current value, which the off branch rewrites unchanged.
            if (getBooleanPref("prefDimmerPS"))
            { kcal.writeSysfs("1", PathTable.backlightPaths[backlightindex]); }

            if (getStringPref("prefDeviceName").equals(context.getString(R.string.nexus5)) || getStringPref("prefDeviceName").equals(context.getString(R.string.nexus7)))
            {
                // Both gesture-wake nodes are turned off only when prefWakePS is set.
                if (getBooleanPref("prefWakePS"))
                {
                    kcal.writeSysfs("0", PathTable.doubletap2wakePaths[0]);
                    kcal.writeSysfs("0", PathTable.sweep2wakePaths[0]);
                }
            }

            // These fixed values go to the first two vibration paths, not the vibIndex path that
            // was snapshotted.
            if (getBooleanPref("prefVibOptPS"))
            {
                kcal.writeSysfs("0", PathTable.vibrationPaths[0]);
                kcal.writeSysfs("1200", PathTable.vibrationPaths[1]);
            }

            // max_online is changed only while the sleeper's enabled file reads "1", the same test
            // that guarded its snapshot.
            if (kcal.readFirstLine("/sys/devices/platform/msm_sleeper/enabled").equals("1"))
                kcal.writeSysfs("2", "/sys/devices/platform/msm_sleeper/max_online");

            // The flag is committed before updateWidget, so the widget draws the new state.
            putBooleanPref("prefPowersaver", true);
            setNotificationVisible(true);
            updateWidget();
        }
        else
        {
            // Restores the saved CPU cap using the same node priority as the on branch.
            if (shell.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"))
            { kcal.writeSysfs(getStringPref("prefCPUMaxPS"), "/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"); }
            else if (shell.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap"))
            { kcal.writeSysfs(getStringPref("prefCPUMaxPS"), "/sys/module/cpu_tegra/parameters/cpu_user_cap"); }
            else
            {
                // All four cores are restored to one saved value, the one read from cpu0.
                final String cpu_max_freq = getStringPref("prefCPUMaxPS");
                kcal.writeSysfs(cpu_max_freq, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
                kcal.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                kcal.writeSysfs(cpu_max_freq, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_max_freq");
                kcal.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                kcal.writeSysfs(cpu_max_freq, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq");
                kcal.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                kcal.writeSysfs(cpu_max_freq, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq");
            }

            // The restore writes to the paths found on this call; they are the same paths as when
            // saving, because findExistingIndex checks the same lists.
            kcal.writeSysfs(getStringPref("prefGPUMaxPS"), PathTable.gpuMaxPaths[gpuindex]);
            kcal.writeSysfs(getStringPref("prefBacklightBootPS"), PathTable.backlightPaths[backlightindex]);

            if (getStringPref("prefDeviceName").equals(context.getString(R.string.nexus5)) || getStringPref("prefDeviceName").equals(context.getString(R.string.nexus7)))
            {
                kcal.writeSysfs(getStringPref("prefDT2WPS"), PathTable.doubletap2wakePaths[0]);
                kcal.writeSysfs(getStringPref("prefS2WPS"), PathTable.sweep2wakePaths[0]);
            }

            if (kcal.readFirstLine("/sys/devices/platform/msm_sleeper/enabled").equals("1"))
                kcal.writeSysfs(getStringPref("prefSleeperMaxOnlinePS"), "/sys/devices/platform/msm_sleeper/max_online");

            // Writes back the digits-only vibration value saved when powersave was turned on.
            kcal.writeSysfs(getStringPref("prefVibPS"), PathTable.vibrationPaths[vibIndex]);

            putBooleanPref("prefPowersaver", false);
            setNotificationVisible(false);
            updateWidget();
        }
    }

    public Boolean getBooleanPref(String key)
    {
        // Unknown keys read as false, so options the user never set stay off.
        return prefs.getBoolean(key, false);
    }

    public void setNotificationVisible(boolean enable)
    {
        if (enable)
        {
            // The notification is shown only when the user enabled prefPowersaverNotify; hiding it
            // always cancels id 100.
            if (getBooleanPref("prefPowersaverNotify")) showNotification();
        }
        else
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(100);
        }
    }

}
