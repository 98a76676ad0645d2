/*
 * Caches the value label, seek bar and save button of a slider row, plus the item it was inflated
 * for.
 */
package flar2.elementalxkernel.list;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

class SliderViewHolder {
    final SettingsAdapter adapter;

    SliderViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    TextView valueText;
    SeekBar seekBar;
    ImageButton saveButton;
    OptionItem option;
}
