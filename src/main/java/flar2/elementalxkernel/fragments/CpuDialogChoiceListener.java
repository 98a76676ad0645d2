package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

/**
 * Passes the clicked index to applyMpdecision.
 */
class CpuDialogChoiceListener implements DialogInterface.OnClickListener {
    final CpuSettingsFragment owner;

    CpuDialogChoiceListener(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.applyMpdecision(which);
    }

}
