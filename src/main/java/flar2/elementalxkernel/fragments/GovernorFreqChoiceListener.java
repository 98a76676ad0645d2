/*
 * Handles a frequency picked in a list dialog. The chosen string is stored under key with key +
 * "Boot" set to false, written to path, and then the governor list is refreshed.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class GovernorFreqChoiceListener implements android.content.DialogInterface.OnClickListener {

    final GovernorActivity activity;
    final String[] items;
    final String key;
    final String path;

    /**
     * The same class serves any governor setting chosen from a list; key and path pick the
     * preference and the file.
     */
    GovernorFreqChoiceListener(GovernorActivity governoractivity, String[] sentItems, String sentKey, String sentPath) {
        activity = governoractivity;
        items = sentItems;
        key = sentKey;
        path = sentPath;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes sentItems, so the array must match the order of the dialog's entries; an
        // index outside it throws.
        String item = items[which];
        if (item != null) {
            Preferences.putPrefBoolean(key + "Boot", false);
            Preferences.putPrefString(key, item);
            activity.valueReader.writeSysfs(item, path);
            activity.refreshList();
        }
    }
}
