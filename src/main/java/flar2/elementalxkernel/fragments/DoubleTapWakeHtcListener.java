/*
 * Applies a double-tap-to-wake mode picked in a dialog: the clicked position becomes the value
 * saved under prefDT2W and written to the path chosen by the fragment's doubleTapIndex, then the
 * list reloads.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.utilities.Preferences;

class DoubleTapWakeHtcListener implements DialogInterface.OnClickListener {
    final TouchSettingsFragment fragment;
    DoubleTapWakeHtcListener(TouchSettingsFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int item) {
        // The position itself is the written value: the third entry (item 2) writes "2".
        String val = Integer.toString(item);
        if (val != null) {
            // A manual pick clears the matching prefDT2WBoot flag.
            Preferences.putPrefBoolean("prefDT2WBoot", false);
            Preferences.putPrefString("prefDT2W", val);
            fragment.sysFileHelper.writeSysfs(val, PathTable.doubletap2wakePaths[fragment.doubleTapIndex]);
            fragment.refreshList();
        }
    }
}
