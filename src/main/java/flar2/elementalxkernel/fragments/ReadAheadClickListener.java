/*
 * Handles a pick from the read-ahead dialog. It stores the value under prefReadahead, passes it to
 * valueReader.writeSysfs with mmcblk0's read_ahead_kb path, and then refreshes the owner's list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class ReadAheadClickListener implements DialogInterface.OnClickListener {
    final MiscFragment owner;
    final String[] values;

    ReadAheadClickListener(MiscFragment owner, String[] values) {
        this.owner = owner;
        this.values = values;
    }

    public void onClick(DialogInterface dialog, int which) {
        String selectedValue = values[which];
        // A null entry does nothing. Otherwise prefReadaheadBoot is set to false before the new
        // value is saved and written.
        if (selectedValue != null) {
            Preferences.putPrefBoolean("prefReadaheadBoot", false);
            Preferences.putPrefString("prefReadahead", selectedValue);
            this.owner.valueReader.writeSysfs(selectedValue, "/sys/block/mmcblk0/queue/read_ahead_kb");
            this.owner.refreshList();
        }
    }
}
