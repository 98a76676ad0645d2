/*
 * Writes the clicked position, as a decimal string, to path and saves it under key, then refreshes
 * the graphics list. No Boot flag is changed.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class IndexedClickListener implements android.content.DialogInterface.OnClickListener {

    final GraphicsFragment holder;
    final String path;
    final String key;

    IndexedClickListener(GraphicsFragment graphicsfragment, String s, String s1) {
        holder = graphicsfragment;
        path = s;
        key = s1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Example: clicking the third entry writes "2", so the dialog's entries must be ordered by
        // the number the file expects.
        String s = Integer.toString(i);
        if (s != null) {
            // The write to the file comes before the preference is saved.
            holder.sysfs.writeSysfs(s, path);
            Preferences.putPrefString(key, s);
            holder.refreshList();
        }
    }
}
