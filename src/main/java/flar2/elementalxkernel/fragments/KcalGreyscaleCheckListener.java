/*
 * Greyscale is turned on by forcing kcal_sat to 128. Turning it off writes back the saturation
 * held in prefKcalSat.
 */
package flar2.elementalxkernel.fragments;

import android.widget.CompoundButton;

import flar2.elementalxkernel.utilities.Preferences;

class KcalGreyscaleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ColorActivity activity;

    KcalGreyscaleCheckListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.putPrefBoolean("pref_KcalGreyscale", isChecked);
        if (isChecked) {
            // Remember the current saturation so it can be restored when greyscale is turned off
            Preferences.putPrefString("prefKcalSat", this.activity.kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_sat"));
            // Returning here skips the restore write below, which only unchecking should reach.
            this.activity.kcalController.writeSysfs("128", "/sys/devices/platform/kcal_ctrl.0/kcal_sat");
            return;
        }
        // Writes whatever prefKcalSat holds. KcalSatSeekListener also stores its written
        // saturation there, so the latest value saved by either path is restored.
        this.activity.kcalController.writeSysfs(Preferences.getPrefString("prefKcalSat"), "/sys/devices/platform/kcal_ctrl.0/kcal_sat");
    }
}
