/*
 * Saves a value typed into a dialog's text field. The value is stored in preferences under the
 * given key and written to the given kernel file, and the governor screen reloads its list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

class EditTextSaveClickListener implements android.content.DialogInterface.OnClickListener {

    final GovernorActivity activity;
    final EditText input;
    final String key;
    final String path;

    /**
     * Pairs a text field with a preference key and a sysfs path, so one class can serve any
     * governor tunable entered as text.
     */
    EditTextSaveClickListener(GovernorActivity governoractivity, EditText editText, String sentKey, String sentPath) {
        activity = governoractivity;
        input = editText;
        key = sentKey;
        path = sentPath;
    }

    /**
     * Order: key + "Boot" is set to false and the typed value saved before the write to path. The
     * refresh comes last so it shows the value just written.
     */
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        if (value != null) {
            Preferences.putPrefBoolean(key + "Boot", false);
            Preferences.putPrefString(key, value);
            activity.valueReader.writeSysfs(value, path);
            activity.refreshList();
        }
    }
}
