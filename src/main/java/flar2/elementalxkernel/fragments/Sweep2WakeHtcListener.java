/*
 * Applies a sweep-to-wake mode picked in a dialog: the clicked position is saved under prefS2W and
 * written to the path chosen by the fragment's sweep2wakeIndex, then the list reloads.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.utilities.Preferences;

class Sweep2WakeHtcListener implements DialogInterface.OnClickListener {
    final TouchSettingsFragment fragment;
    Sweep2WakeHtcListener(TouchSettingsFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int item) {
        // The position is the written value, so the first entry (item 0) writes "0".
        String val = Integer.toString(item);
        if (val != null) {
            // A manual pick clears the matching prefS2WBoot flag.
            Preferences.putPrefBoolean("prefS2WBoot", false);
            Preferences.putPrefString("prefS2W", val);
            fragment.sysFileHelper.writeSysfs(val, PathTable.sweep2wakePaths[fragment.sweep2wakeIndex]);
            fragment.refreshList();
        }
    }
}
