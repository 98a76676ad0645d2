/*
 * Combines the sweep2wake checkbox states into one bitmask when the dialog is confirmed, stores it
 * as prefS2W with prefS2WBoot cleared, and writes it to the path picked by the fragment's
 * sweep2wakeIndex.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.utilities.Preferences;

class Sweep2WakeListener implements DialogInterface.OnClickListener {
    final boolean[] checked;
    final TouchSettingsFragment owner;

    Sweep2WakeListener(TouchSettingsFragment touchSettingsFragment, boolean[] zArr) {
        owner = touchSettingsFragment;
        checked = zArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Bits 1, 2, 4 and 8 come from checked[0] to checked[3]; e.g. boxes 0 and 2 checked give 1
        // + 4 = 5, none checked gives 0. The array needs at least four entries.
        int s2w = 0;
        if (checked[0]) {
            s2w = 0 + 1;
        }
        if (checked[1]) {
            s2w += 2;
        }
        if (checked[2]) {
            s2w += 4;
        }
        if (checked[3]) {
            s2w += 8;
        }
        String select = Integer.toString(s2w);
        if (select != null) {
            Preferences.putPrefBoolean("prefS2WBoot", false);
            Preferences.putPrefString("prefS2W", select);
            owner.sysFileHelper.writeSysfs(select, PathTable.sweep2wakePaths[owner.sweep2wakeIndex]);
            owner.refreshList();
        }
    }
}
