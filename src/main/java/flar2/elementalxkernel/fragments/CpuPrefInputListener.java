/*
 * Saves a value typed into a dialog's EditText: stores it under prefKey, clears the matching
 * prefKey + "Boot" flag, writes it to the sysfs path and refreshes the fragment's list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

class CpuPrefInputListener implements DialogInterface.OnClickListener {
    final EditText input;
    final CpuSettingsFragment owner;
    final String path;
    final String prefKey;

    CpuPrefInputListener(CpuSettingsFragment cpuSettingsFragment, EditText editText, String sentPrefKey, String sentPath) {
        owner = cpuSettingsFragment;
        input = editText;
        prefKey = sentPrefKey;
        path = sentPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        if (value != null) {
            // E.g. prefKey "prefX" clears "prefXBoot"; the text is stored and written exactly as
            // typed, with no parsing or trimming.
            Preferences.putPrefBoolean(prefKey + "Boot", false);
            Preferences.putPrefString(prefKey, value);
            owner.sysFile.writeSysfs(value, path);
            owner.refreshList();
        }
    }
}
