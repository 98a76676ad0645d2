/*
 * Saves the text typed into a dialog field as the minimum backlight value. It stores the value
 * under prefBacklightMin, writes it to the backlight driver's min_brightness parameter file, and
 * then has the graphics screen reload its list.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

class BacklightMinClickListener implements android.content.DialogInterface.OnClickListener {

    final GraphicsFragment holder;
    final EditText input;

    BacklightMinClickListener(GraphicsFragment graphicsfragment, EditText edittext) {
        holder = graphicsfragment;
        input = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        String s = input.getText().toString();
        if (s != null) {
            // The prefBacklightMinBoot flag is set to false before the new value is stored. The
            // list refresh comes after the sysfs write, so it reads the value just written.
            Preferences.putPrefBoolean("prefBacklightMinBoot", false);
            Preferences.putPrefString("prefBacklightMin", s);
            holder.sysfs.writeSysfs(s, "/sys/module/lm3630_bl/parameters/min_brightness");
            holder.refreshList();
        }
    }
}
