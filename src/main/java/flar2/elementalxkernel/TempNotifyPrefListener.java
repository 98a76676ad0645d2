package flar2.elementalxkernel;

import android.content.Intent;
import android.content.SharedPreferences;

import flar2.elementalxkernel.CPUTempMonitor.CPUTempService;

/**
 * Applies a changed setting at once while MainActivity is alive, the same way MainActivity
 * applies it at start: the temperature service is started with the current unit when
 * prefCPUNotify is on, and stopped when it is off.
 */
class TempNotifyPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MainActivity activity;

    TempNotifyPrefListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored. A toggle or a unit change both resend the current settings.
        if ("prefCPUNotify".equals(key) || "prefTempUnit".equals(key)) {
            Intent intent = new Intent(activity, CPUTempService.class);
            // A missing setting counts as off.
            if (sharedPreferences.getBoolean("prefCPUNotify", false)) {
                // A running service takes the new unit from this extra.
                intent.putExtra("tempUnit", sharedPreferences.getString("prefTempUnit", null));
                activity.startService(intent);
            } else {
                // Stopping a service that is not running does nothing.
                activity.stopService(intent);
            }
        }
    }
}
