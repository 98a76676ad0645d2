/*
 * Handles an I/O scheduler picked in a list dialog: stores it under prefSched with prefSchedBoot
 * set to false, writes it to mmcblk0's queue scheduler file and reloads the misc list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class SchedulerClickListener implements android.content.DialogInterface.OnClickListener {

    final MiscFragment holder;
    final String items[];

    SchedulerClickListener(MiscFragment miscfragment, String as[]) {
        holder = miscfragment;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The clicked position indexes items, so the array must be in the dialog's order.
        String s = items[i];
        if (s != null) {
            Preferences.putPrefBoolean("prefSchedBoot", false);
            Preferences.putPrefString("prefSched", s);
            holder.valueReader.writeSysfs(s, "/sys/block/mmcblk0/queue/scheduler");
            holder.refreshList();
        }
    }
}
