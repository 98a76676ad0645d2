/*
 * On confirm, copies the current text of a kernel file into preferences under the given key,
 * instead of taking a value from the dialog. It sets key + "Boot" to false and has the boost
 * screen reload its items.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class BoostValueClickListener implements android.content.DialogInterface.OnClickListener {

    final BoostActivity activity;
    final String key;
    final String path;

    BoostValueClickListener(BoostActivity boostactivity, String sentKey, String sentPath) {
        activity = boostactivity;
        key = sentKey;
        path = sentPath;
    }

    public void onClick(DialogInterface dialog, int which) {
        Preferences.putPrefBoolean(key + "Boot", false);
        // Example: with key "prefX", "prefXBoot" becomes false and whatever readFileViaShell
        // returns for path is stored under "prefX".
        Preferences.putPrefString(key, activity.sysfs.readFileViaShell(path));
        activity.loadItems();
    }
}
