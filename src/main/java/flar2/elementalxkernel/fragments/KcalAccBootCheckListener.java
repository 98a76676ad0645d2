/*
 * Records the switch state in the prefKcalACCBoot preference and does nothing else; no sysfs file
 * is written here.
 */
package flar2.elementalxkernel.fragments;

import android.widget.CompoundButton;

import flar2.elementalxkernel.utilities.Preferences;

class KcalAccBootCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ColorActivity activity;

    KcalAccBootCheckListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.putPrefBoolean("prefKcalACCBoot", isChecked);
    }
}
