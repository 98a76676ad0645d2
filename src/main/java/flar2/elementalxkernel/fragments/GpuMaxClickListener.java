/*
 * Handles a GPU maximum frequency picked in a list dialog. The choice is stored under prefGPUMax
 * with prefGPUMaxBoot set to false and written to gpuMaxPaths at the holder's gpuMaxIndex. Where
 * gpu_cap_state exists, "1" is also written to it before the list refresh.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.utilities.Preferences;

class GpuMaxClickListener implements android.content.DialogInterface.OnClickListener {

    final GraphicsFragment holder;
    final String items[];

    GpuMaxClickListener(GraphicsFragment graphicsfragment, String as[]) {
        holder = graphicsfragment;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        String s = items[i];
        if (s != null) {
            Preferences.putPrefBoolean("prefGPUMaxBoot", false);
            Preferences.putPrefString("prefGPUMax", s);
            holder.sysfs.writeSysfs(s, PathTable.gpuMaxPaths[holder.gpuMaxIndex]);
            // The extra write is done only when the file exists, so devices without that node get
            // only the frequency write.
            if (holder.shell.fileExists("/sys/kernel/tegra_gpu/gpu_cap_state")) {
                holder.sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_cap_state");
            }
            holder.refreshList();
        }
    }
}
