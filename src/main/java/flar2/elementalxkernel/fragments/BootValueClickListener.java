/*
 * On confirm, stores the current first line of a kernel file under the given key, sets key +
 * "Boot" to false, and refreshes the governor list; nothing from the dialog itself is saved.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class BootValueClickListener implements android.content.DialogInterface.OnClickListener {

    final GovernorActivity activity;
    final String key;
    final String path;

    BootValueClickListener(GovernorActivity governoractivity, String sentKey, String sentPath) {
        activity = governoractivity;
        key = sentKey;
        path = sentPath;
    }

    public void onClick(DialogInterface dialog, int which) {
        Preferences.putPrefBoolean(key + "Boot", false);
        // Only the first line is read, so a file with several lines is saved as its first line
        // alone.
        Preferences.putPrefString(key, activity.valueReader.readFirstLine(path));
        activity.refreshList();
    }
}
