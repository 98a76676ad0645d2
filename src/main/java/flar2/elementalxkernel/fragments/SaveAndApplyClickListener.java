package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

/**
 * Writes a value to a path, then saves what the kernel reports back.
 */
class SaveAndApplyClickListener implements android.content.DialogInterface.OnClickListener {

    final GovernorActivity activity;
    final String key;
    final String value;
    final String bootKey;

    SaveAndApplyClickListener(GovernorActivity governoractivity, String s, String s1, String s2) {
        activity = governoractivity;
        key = s;
        value = s1;
        bootKey = s2;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Arguments are in writeSysfs's order: key holds the data and value holds the path.
        activity.valueReader.writeSysfs(key, value);
        Preferences.putPrefBoolean(bootKey + "Boot", false);
        // Reading after the write saves the value the kernel accepted, not the one requested.
        Preferences.putPrefString(bootKey, activity.valueReader.readFirstLine(value));
        activity.refreshList();
    }
}
