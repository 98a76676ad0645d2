/*
 * Saves the state of a compound button under the prefAutoReboot preference each time the user
 * toggles it.
 */
package flar2.elementalxkernel.fragments;

import android.widget.CompoundButton;

import flar2.elementalxkernel.utilities.Preferences;

class AutoRebootToggleListener implements CompoundButton.OnCheckedChangeListener {
    final UpdaterFragment fragment;

    AutoRebootToggleListener(UpdaterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches write the same key, so the stored value always equals isChecked.
        if (isChecked) {
            Preferences.putPrefBoolean("prefAutoReboot", true);
        } else {
            Preferences.putPrefBoolean("prefAutoReboot", false);
        }
    }
}
