/*
 * Applies a double-tap-to-wake choice from a dialog, writing to the path the fragment holds in
 * doubleTap2wakePath rather than a fixed path.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class DoubleTapWakeListener implements DialogInterface.OnClickListener {
    final TouchSettingsFragment owner;

    DoubleTapWakeListener(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position becomes the value: which 0 stores "0" as prefDT2W and clears prefDT2WBoot
        // before the write.
        String select = Integer.toString(which);
        if (select != null) {
            Preferences.putPrefBoolean("prefDT2WBoot", false);
            Preferences.putPrefString("prefDT2W", select);
            owner.sysFileHelper.writeSysfs(select, owner.doubleTap2wakePath);
            owner.refreshList();
        }
    }
}
