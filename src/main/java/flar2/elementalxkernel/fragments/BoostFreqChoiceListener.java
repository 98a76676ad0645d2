/*
 * Handles a pick in a single-choice dialog: it looks up the chosen string, saves it under the
 * given preference key, writes it to the given sysfs path and reloads the activity's list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class BoostFreqChoiceListener implements DialogInterface.OnClickListener {
    final BoostActivity activity;
    final String[] values;
    final String prefKey;
    final String path;

    BoostFreqChoiceListener(BoostActivity boostActivity, String[] sentValues, String sentPrefKey, String sentPath) {
        activity = boostActivity;
        values = sentValues;
        prefKey = sentPrefKey;
        path = sentPath;
    }

    public void onClick(DialogInterface dialog, int item) {
        // The item position indexes values directly, so the dialog's entries must line up with
        // this array.
        String val = values[item];
        if (val != null) {
            // Each manual pick turns the matching prefKey plus "Boot" flag off.
            Preferences.putPrefBoolean(prefKey + "Boot", false);
            Preferences.putPrefString(prefKey, val);
            activity.sysfs.writeSysfs(val, path);
            activity.loadItems();
        }
    }
}
