/*
 * Stores the current per-frequency CPU times and deep-sleep time as offsets, turns offsets on,
 * then reloads the activity's data.
 */
package flar2.elementalxkernel.fragments;

import android.os.SystemClock;
import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class CpuTimeResetClickListener implements View.OnClickListener {
    final CPUTimeActivity activity;

    CpuTimeResetClickListener(CPUTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String cpuFreqString = "";
        Preferences.putPrefBoolean("prefCPUTimeSaveOffsets", true);
        for (String cpuFreq : activity.fileUtils.readLines("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", false)) {
            // Keeps the second space-separated field of each line, each followed by a comma; lines
            // "300000 120" and "960000 45" give "120,45,".
            cpuFreqString = cpuFreqString + cpuFreq.split(" ")[1] + ",";
        }
        Preferences.putPrefString("prefCPUTimeOffsets", cpuFreqString);
        // Deep sleep is elapsed realtime, which counts sleep, minus uptime, which does not; 50000
        // ms is stored as "5000".
        Preferences.putPrefString("prefCPUTimeDeepSleepOffset", Long.toString((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 10));
        activity.reloadData();
    }
}
