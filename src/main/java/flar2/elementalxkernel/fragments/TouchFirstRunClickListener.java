package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

/**
 * Final showcase step: restores the list, marks first run done and unlocks orientation.
 */
class TouchFirstRunClickListener implements View.OnClickListener {
    final TouchSettingsFragment owner;

    TouchFirstRunClickListener(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    public void onClick(View view) {
        owner.bootShowcase.hide();
        owner.listView.setAlpha(1.0f);
        // Once this is cleared, the first-run tour is no longer shown.
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        owner.unlockOrientation();
    }
}
