/*
 * Passes the position chosen in the thermal dialog straight to the fragment's applyThermal; no
 * preference or file is touched here.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class ThermalChoiceListener implements DialogInterface.OnClickListener {
    final CpuSettingsFragment owner;


    ThermalChoiceListener(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.applyThermal(which);
    }

}
