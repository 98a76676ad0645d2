/*
 * Handles a GPU minimum rate picked in a list dialog. The choice is stored under prefGPUMin with
 * prefGPUMinBoot set to false. It is written to gpu_floor_rate, then "1" goes to gpu_floor_state,
 * and the graphics list is refreshed.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class GpuMinClickListener implements android.content.DialogInterface.OnClickListener {

    final GraphicsFragment holder;
    final String items[];


    GpuMinClickListener(GraphicsFragment graphicsfragment, String as[]) {
        holder = graphicsfragment;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        String s = items[i];
        if (s != null) {
            Preferences.putPrefBoolean("prefGPUMinBoot", false);
            Preferences.putPrefString("prefGPUMin", s);
            // The rate is written first and the state file second, so the floor is set before its
            // state is written.
            holder.sysfs.writeSysfs(s, "/sys/kernel/tegra_gpu/gpu_floor_rate");
            holder.sysfs.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_floor_state");
            holder.refreshList();
        }
    }
}
