/*
 * Caches the title, summary and save-button views of a plain settings row; getView keeps it as
 * that row's tag.
 */
package flar2.elementalxkernel.list;

import android.widget.ImageButton;
import android.widget.TextView;

class ItemViewHolder {
    final SettingsAdapter adapter;

    ItemViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    TextView titleText;
    TextView summaryText;
    ImageButton saveButton;
    OptionItem option;
}
