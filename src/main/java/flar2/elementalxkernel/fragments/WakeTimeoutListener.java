/*
 * Saves the wake timeout typed into a dialog: stores it as prefWTO with prefWTOBoot cleared,
 * writes it to /sys/android_touch/wake_timeout and refreshes the list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

class WakeTimeoutListener implements DialogInterface.OnClickListener {
    final EditText input;
    final TouchSettingsFragment owner;

    WakeTimeoutListener(TouchSettingsFragment touchSettingsFragment, EditText editText) {
        owner = touchSettingsFragment;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text goes to the preference and the file exactly as entered, with no trimming or
        // number check.
        String value = input.getText().toString();
        if (value != null) {
            Preferences.putPrefBoolean("prefWTOBoot", false);
            Preferences.putPrefString("prefWTO", value);
            owner.sysFileHelper.writeSysfs(value, "/sys/android_touch/wake_timeout");
            owner.refreshList();
        }
    }
}
