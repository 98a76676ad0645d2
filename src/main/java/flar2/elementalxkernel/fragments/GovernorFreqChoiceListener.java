package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

/**
 * Saves the chosen list item as a preference and writes it to the kernel path.
 */
class GovernorFreqChoiceListener implements android.content.DialogInterface.OnClickListener {

    final GovernorActivity activity;
    final String items[];
    final String key;
    final String path;

    GovernorFreqChoiceListener(GovernorActivity governoractivity, String as[], String s, String s1) {
        activity = governoractivity;
        items = as;
        key = s;
        path = s1;
    }

    /**
     * The index comes from the dialog list and must be in range for items.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        String s = items[i];
        if (s != null) {
            // The boot flag key is always the value key plus "Boot".
            Preferences.putPrefBoolean(key + "Boot", false);
            Preferences.putPrefString(key, s);
            // Writes the chosen string as it is to the path, then reloads the list.
            activity.valueReader.writeSysfs(s, path);
            activity.refreshList();
        }
    }
}
