/*
 * Applies a sweep2sleep choice from a dialog; the selected position is the value that is stored
 * and written.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class Sweep2SleepListener implements DialogInterface.OnClickListener {
    final TouchSettingsFragment owner;

    Sweep2SleepListener(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // E.g. which 1 becomes "1", saved as prefS2S with prefS2SBoot cleared, then written to
        // /sys/android_touch/sweep2sleep before the list refresh.
        String select = Integer.toString(which);
        if (select != null) {
            Preferences.putPrefBoolean("prefS2SBoot", false);
            Preferences.putPrefString("prefS2S", select);
            owner.sysFileHelper.writeSysfs(select, "/sys/android_touch/sweep2sleep");
            owner.refreshList();
        }
    }
}
