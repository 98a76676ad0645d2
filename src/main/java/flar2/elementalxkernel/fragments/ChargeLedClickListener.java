/*
 * Handles a pick from the charging LED trigger dialog. It stores the chosen string, passes it to
 * valueReader.writeSysfs with the charging LED trigger path, and then redraws the owner's list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class ChargeLedClickListener implements DialogInterface.OnClickListener {
    final MiscFragment owner;
    final String[] values;

    ChargeLedClickListener(MiscFragment owner, String[] values) {
        this.owner = owner;
        this.values = values;
    }

    public void onClick(DialogInterface dialog, int which) {
        String selectedValue = values[which];
        // A null entry does nothing. Otherwise prefChargeLEDBoot is set to false before the choice
        // is saved and written.
        if (selectedValue != null) {
            Preferences.putPrefBoolean("prefChargeLEDBoot", false);
            Preferences.putPrefString("prefChargeLED", selectedValue);
            this.owner.valueReader.writeSysfs(selectedValue, "/sys/class/leds/charging/trigger");
            this.owner.refreshList();
        }
    }
}
