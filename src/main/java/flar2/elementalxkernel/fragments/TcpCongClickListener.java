/*
 * Handles a pick from the TCP congestion control dialog. It stores the value under prefTCPCong,
 * passes it to valueReader.writeSysfs with the tcp_congestion_control path, and then refreshes the
 * owner's list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class TcpCongClickListener implements DialogInterface.OnClickListener {
    final MiscFragment owner;
    final String[] values;

    TcpCongClickListener(MiscFragment owner, String[] values) {
        this.owner = owner;
        this.values = values;
    }

    public void onClick(DialogInterface dialog, int which) {
        String selectedValue = values[which];
        // A null entry does nothing. Otherwise prefTCPCongBoot is set to false before the new
        // value is saved and written.
        if (selectedValue != null) {
            Preferences.putPrefBoolean("prefTCPCongBoot", false);
            Preferences.putPrefString("prefTCPCong", selectedValue);
            this.owner.valueReader.writeSysfs(selectedValue, "/proc/sys/net/ipv4/tcp_congestion_control");
            this.owner.refreshList();
        }
    }
}
