/*
 * Saves text typed into a dialog field for a misc-screen setting: stored under key, written to
 * path, then the misc list is reloaded.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

class EditTextSaveListener implements android.content.DialogInterface.OnClickListener {

    final MiscFragment holder;
    final EditText input;
    final String key;
    final String path;

    /**
     * s is the preference key and s1 the file path written on click. The key also forms the flag
     * name key + "Boot", which is set to false on each save.
     */
    EditTextSaveListener(MiscFragment miscfragment, EditText edittext, String s, String s1) {
        holder = miscfragment;
        input = edittext;
        key = s;
        path = s1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The typed text is used as is, with no trimming or range check before it is stored and
        // written.
        String s = input.getText().toString();
        if (s != null) {
            Preferences.putPrefBoolean(key + "Boot", false);
            Preferences.putPrefString(key, s);
            holder.valueReader.writeSysfs(s, path);
            holder.refreshList();
        }
    }
}
