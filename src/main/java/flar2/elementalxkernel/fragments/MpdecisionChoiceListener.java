/*
 * Forwards the index picked in the mpdecision dialog unchanged to the fragment's applyMpdecision;
 * the listener itself stores nothing and writes nothing.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class MpdecisionChoiceListener implements DialogInterface.OnClickListener {
    final CpuSettingsFragment owner;

    MpdecisionChoiceListener(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.applyMpdecision(which);
    }

}
