/*
 * Passes the color profile name picked in a list dialog to the graphics screen's
 * applyColorProfile. It stores no preference and does no refresh itself.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import java.io.IOException;

class ColorProfileClickListener implements android.content.DialogInterface.OnClickListener {

    final GraphicsFragment holder;
    final String items[];

    ColorProfileClickListener(GraphicsFragment graphicsfragment, String as[]) {
        holder = graphicsfragment;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The clicked position indexes items, so the array order must match the dialog's list.
        String s = items[i];
        if (s != null) {
            try {
                holder.applyColorProfile(s);
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
    }
}
