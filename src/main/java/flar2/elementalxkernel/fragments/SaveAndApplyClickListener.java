/*
 * On confirm, writes a fixed value to path, then stores the file's first line as read afterwards
 * under prefKey. It sets prefKey + "Boot" to false and refreshes the governor list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class SaveAndApplyClickListener implements android.content.DialogInterface.OnClickListener {

    final GovernorActivity activity;
    final String value;
    final String path;
    final String prefKey;

    SaveAndApplyClickListener(GovernorActivity governoractivity, String sentValue, String sentPath, String sentPrefKey) {
        activity = governoractivity;
        value = sentValue;
        path = sentPath;
        prefKey = sentPrefKey;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.valueReader.writeSysfs(value, path);
        Preferences.putPrefBoolean(prefKey + "Boot", false);
        // The file is read after the write, so the preference holds what the file shows then,
        // which may differ from value.
        Preferences.putPrefString(prefKey, activity.valueReader.readFirstLine(path));
        activity.refreshList();
    }
}
