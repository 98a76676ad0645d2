/*
 * Handles a pick from a list dialog: the chosen string is stored under prefBLE with prefBLEBoot
 * set to false, written to the float_voltage sysfs file, and the misc screen's list is reloaded.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class BleClickListener implements android.content.DialogInterface.OnClickListener {

    final MiscFragment holder;
    final String items[];

    BleClickListener(MiscFragment miscfragment, String as[]) {
        holder = miscfragment;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The clicked position i indexes items, so the array must be in the same order as the
        // dialog's entries; an i outside the array throws.
        String s = items[i];
        if (s != null) {
            Preferences.putPrefBoolean("prefBLEBoot", false);
            Preferences.putPrefString("prefBLE", s);
            holder.valueReader.writeSysfs(s, "/sys/devices/i2c-0/0-006a/float_voltage");
            holder.refreshList();
        }
    }
}
