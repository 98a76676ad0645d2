/*
 * Applies a preset value on the boost screen when a dialog button is pressed, then reloads the
 * screen's items.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class PrefSaveClickListener implements DialogInterface.OnClickListener {
    final BoostActivity activity;
    final String prefKey;
    final String path;
    final String value;

    PrefSaveClickListener(BoostActivity boostActivity, String sentValue, String sentPath, String sentPrefKey) {
        activity = boostActivity;
        value = sentValue;
        path = sentPath;
        prefKey = sentPrefKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sysfs.writeSysfs(value, path);
        Preferences.putPrefBoolean(prefKey + "Boot", false);
        // The preference stores what the file reads back after the write, not the value sent, so
        // it holds the file's content rather than the requested value.
        Preferences.putPrefString(prefKey, activity.sysfs.readFileViaShell(path));
        activity.loadItems();
    }
}
