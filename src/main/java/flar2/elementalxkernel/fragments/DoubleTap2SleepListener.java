/*
 * Applies a doubletap2sleep choice from a dialog; the chosen position itself is the value that is
 * stored and written.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class DoubleTap2SleepListener implements DialogInterface.OnClickListener {
    final TouchSettingsFragment owner;

    DoubleTap2SleepListener(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog position is the setting: e.g. which 1 becomes "1", saved as prefDT2S with
        // prefDT2SBoot cleared, then written to /sys/android_key/doubletap2sleep.
        String select = Integer.toString(which);
        if (select != null) {
            Preferences.putPrefBoolean("prefDT2SBoot", false);
            Preferences.putPrefString("prefDT2S", select);
            owner.sysFileHelper.writeSysfs(select, "/sys/android_key/doubletap2sleep");
            owner.refreshList();
        }
    }
}
