/*
 * Caches the title, summary and plus and minus buttons of a voltage row, plus the item and
 * position it was inflated for.
 */
package flar2.elementalxkernel.list;

import android.widget.ImageButton;
import android.widget.TextView;

class VoltageViewHolder{
    final SettingsAdapter adapter;

    VoltageViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    TextView titleText;
    ImageButton minusButton;
    TextView summaryText;
    ImageButton plusButton;
    int position;
    OptionItem option;
}
