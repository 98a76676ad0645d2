/*
 * A generic dialog handler for ModesActivity. The caller chooses which preference key the picked
 * string is stored under, and then the activity refreshes.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class PrefClickListener implements DialogInterface.OnClickListener {
    final ModesActivity activity;
    final String[] values;
    final String prefKey;

    PrefClickListener(ModesActivity activity, String[] values, String prefKey) {
        this.activity = activity;
        this.values = values;
        this.prefKey = prefKey;
    }

    public void onClick(DialogInterface dialog, int which) {
        String selectedValue = values[which];
        // A null entry is skipped, and nothing here writes to sysfs.
        if (selectedValue != null) {
            Preferences.putPrefString(prefKey, selectedValue);
            this.activity.refresh();
        }
    }
}
