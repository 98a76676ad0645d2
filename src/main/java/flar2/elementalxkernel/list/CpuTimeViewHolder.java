/*
 * Caches the frequency, time, percent and progress views of a row, along with the item and
 * position it was inflated for; getView stores it as the row's tag.
 */
package flar2.elementalxkernel.list;

import android.widget.ProgressBar;
import android.widget.TextView;

class CpuTimeViewHolder {
    final SettingsAdapter adapter;

    CpuTimeViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    TextView frequencyText;
    TextView timeText;
    TextView percentText;
    ProgressBar progressBar;

    int position;
    OptionItem option;
}
