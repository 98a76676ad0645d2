/*
 * Flips the voltage fragment's apply-on-boot checkbox on each click and saves the new state under
 * prefVoltageBoot.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class BootToggleClickListener implements View.OnClickListener {
    final VoltageFragment fragment;
    BootToggleClickListener(VoltageFragment f) { fragment = f; }
    public void onClick(View v) {
        // CheckedTextView does not toggle itself when clicked, so this handler sets the opposite
        // state by hand.
        if (fragment.applyOnBoot.isChecked()) {
            fragment.applyOnBoot.setChecked(false);
            Preferences.putPrefBoolean("prefVoltageBoot", false);
        } else {
            fragment.applyOnBoot.setChecked(true);
            Preferences.putPrefBoolean("prefVoltageBoot", true);
        }
    }
}
