/*
 * Handles the OK click of a text-entry dialog for a boost setting. The typed text becomes the
 * value of the named preference and is written to the given sysfs path through the activity's
 * sysfs helper. The activity then reloads its list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

class BoostInputDialogListener implements DialogInterface.OnClickListener {
    final BoostActivity activity;
    final EditText input;
    final String prefName;
    final String path;

    BoostInputDialogListener(BoostActivity activity, EditText input, String prefName, String path) {
        this.activity = activity;
        this.input = input;
        this.prefName = prefName;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is written to the preference and to the sysfs path, without any
        // validation.
        String inputValue = input.getText().toString();
        if (inputValue != null) {
            // The Boot-suffixed flag for this preference is reset before the new value is stored.
            Preferences.putPrefBoolean(prefName + "Boot", false);
            Preferences.putPrefString(prefName, inputValue);
            activity.sysfs.writeSysfs(inputValue, path);
            activity.loadItems();
        }
    }
}
