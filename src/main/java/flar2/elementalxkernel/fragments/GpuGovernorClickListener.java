/*
 * Handles a GPU governor picked in a list dialog: stores it under prefGPUGov with prefGPUGovBoot
 * set to false, writes it to the governor file for this device, and refreshes the graphics list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.utilities.Preferences;

class GpuGovernorClickListener implements android.content.DialogInterface.OnClickListener {

    final GraphicsFragment holder;
    final String items[];

    GpuGovernorClickListener(GraphicsFragment graphicsfragment, String as[]) {
        holder = graphicsfragment;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        String s = items[i];
        if (s != null) {
            Preferences.putPrefBoolean("prefGPUGovBoot", false);
            Preferences.putPrefString("prefGPUGov", s);
            // The target file is PathTable.gpuGovPaths at the holder's gpuGovIndex, so that index
            // decides which device path receives the write.
            holder.sysfs.writeSysfs(s, PathTable.gpuGovPaths[holder.gpuGovIndex]);
            holder.refreshList();
        }
    }
}
