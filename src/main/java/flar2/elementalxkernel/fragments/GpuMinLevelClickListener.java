/*
 * Converts the clicked position in the GPU minimum list into a level number. The level is stored
 * under prefGPUMin with prefGPUMinBoot set to false and written to gpuMinPaths at the holder's
 * gpuMaxIndex. For the two named devices whose first entry contains "585", the lowest positions
 * all give level 0 and later ones are shifted down. On every other device the position itself is
 * the level.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

class GpuMinLevelClickListener implements android.content.DialogInterface.OnClickListener {

    final GraphicsFragment holder;
    final String items[];


    GpuMinLevelClickListener(GraphicsFragment graphicsfragment, String as[]) {
        holder = graphicsfragment;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The default level is the raw clicked position as text; the two device branches below use
        // their own value instead.
        String tSelection = Integer.toString(i);

        // On these devices the first list entries all map to level 0, the rest are shifted down
        if (holder.deviceName.equals(holder.context.getString(R.string.htc_one_m7)) && items[0].contains("585")) {
            String value;
            // Example: positions 0 to 7 all give "0", and position 10 gives 10 - 7 = 3.
            if (i < 8) {
                Preferences.putPrefBoolean("prefGPUMinBoot", false);
                Preferences.putPrefString("prefGPUMin", "0");
                holder.sysfs.writeSysfs("0", PathTable.gpuMinPaths[holder.gpuMaxIndex]);
            } else {
                value = Integer.toString(i - 7);
                Preferences.putPrefBoolean("prefGPUMinBoot", false);
                Preferences.putPrefString("prefGPUMin", value);
                holder.sysfs.writeSysfs(value, PathTable.gpuMinPaths[holder.gpuMaxIndex]);
            }
        } else if (holder.deviceName.equals(holder.context.getString(R.string.nexus7)) && items[0].contains("585")) {
            String value;
            // Example: positions 0 to 6 all give "0", and position 9 gives 9 - 6 = 3.
            if (i < 7) {
                Preferences.putPrefBoolean("prefGPUMinBoot", false);
                Preferences.putPrefString("prefGPUMin", "0");
                holder.sysfs.writeSysfs("0", PathTable.gpuMinPaths[holder.gpuMaxIndex]);
            } else {
                value = Integer.toString(i - 6);
                Preferences.putPrefBoolean("prefGPUMinBoot", false);
                Preferences.putPrefString("prefGPUMin", value);
                holder.sysfs.writeSysfs(value, PathTable.gpuMinPaths[holder.gpuMaxIndex]);
            }
        } else {
            if (tSelection != null) {
                Preferences.putPrefBoolean("prefGPUMinBoot", false);
                Preferences.putPrefString("prefGPUMin", tSelection);
                // Every branch indexes gpuMinPaths with gpuMaxIndex, the same index
                // GpuMaxClickListener uses for gpuMaxPaths.
                holder.sysfs.writeSysfs(tSelection, PathTable.gpuMinPaths[holder.gpuMaxIndex]);
            }
        }

        // The refresh runs after whichever branch was taken.
        holder.refreshList();
    }
}
