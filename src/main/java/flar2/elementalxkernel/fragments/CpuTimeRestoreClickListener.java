/*
 * Turns saved CPU time offsets off and reloads the activity. The stored offset strings stay in
 * preferences.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class CpuTimeRestoreClickListener implements View.OnClickListener {
    final CPUTimeActivity activity;

    CpuTimeRestoreClickListener(CPUTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Preferences.putPrefBoolean("prefCPUTimeSaveOffsets", false);
        activity.reloadData();
    }
}
