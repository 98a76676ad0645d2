package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

/**
 * Ends the CPU showcase: restores the list, marks first run done and hands rotation back to the
 * sensor.
 */
class CpuFirstRunClickListener implements View.OnClickListener {
    final CpuSettingsFragment owner;

    CpuFirstRunClickListener(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    public void onClick(View view) {
        owner.applyBootShowcase.hide();
        owner.listView.setAlpha(1.0f);
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        owner.lockPortrait();
    }

}
