package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

/**
 * Saves typed text as a preference and writes it to the kernel path.
 */
class EditTextSaveClickListener implements android.content.DialogInterface.OnClickListener {

    final GovernorActivity activity;
    final EditText input;
    final String key;
    final String path;

    EditTextSaveClickListener(GovernorActivity governoractivity, EditText edittext, String s, String s1) {
        activity = governoractivity;
        input = edittext;
        key = s;
        path = s1;
    }

    /**
     * Runs when the dialog button is pressed.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        String s = input.getText().toString();
        // toString never returns null, so an empty entry is still saved and written.
        if (s != null) {
            // Clears the boot flag before storing the new value.
            Preferences.putPrefBoolean(key + "Boot", false);
            Preferences.putPrefString(key, s);
            // The preference is stored before the write, so it changes even if the write fails.
            activity.valueReader.writeSysfs(s, path);
            activity.refreshList();
        }
    }
}
