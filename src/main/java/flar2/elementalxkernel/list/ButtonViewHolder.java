/*
 * Holds the text view of a button row while getView fills it in.
 */
package flar2.elementalxkernel.list;

import android.widget.TextView;

class ButtonViewHolder {
    final SettingsAdapter adapter;

    ButtonViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    TextView buttonText;
}
