/*
 * Applies a touch orientation choice from a dialog, using the chosen position as the value to
 * store and write.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class OrientationListener implements DialogInterface.OnClickListener {
    final TouchSettingsFragment owner;

    OrientationListener(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // E.g. which 2 becomes "2", saved as prefOrient with prefOrientBoot cleared, then written
        // to /sys/android_touch/orientation before the list refresh.
        String select = Integer.toString(which);
        if (select != null) {
            Preferences.putPrefBoolean("prefOrientBoot", false);
            Preferences.putPrefString("prefOrient", select);
            owner.sysFileHelper.writeSysfs(select, "/sys/android_touch/orientation");
            owner.refreshList();
        }
    }
}
