/*
 * Saves the governor string picked in a dialog under prefCPUGovPF and refreshes the activity.
 * Unlike the Misc listeners, it writes nothing to sysfs.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class CpuGovernorClickListener implements DialogInterface.OnClickListener {
    final ModesActivity activity;
    final String[] values;

    CpuGovernorClickListener(ModesActivity activity, String[] values) {
        this.activity = activity;
        this.values = values;
    }

    public void onClick(DialogInterface dialog, int which) {
        String selectedValue = values[which];
        // A null entry is ignored, so the preference and the view stay unchanged.
        if (selectedValue != null) {
            Preferences.putPrefString("prefCPUGovPF", selectedValue);
            this.activity.refresh();
        }
    }
}
