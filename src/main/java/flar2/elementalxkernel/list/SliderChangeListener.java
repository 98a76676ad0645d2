/*
 * Handles drags on a slider row. Each change turns the progress into adapter.sliderValue, updates
 * the row's label according to the option ID, stores the progress and label on the item, and then
 * has the adapter apply the value. Releasing the slider calls saveSliderValue and shows the item
 * as unsaved.
 */
package flar2.elementalxkernel.list;

import android.widget.SeekBar;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.ColorChannel;
import flar2.elementalxkernel.utilities.Preferences;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsAdapter adapter;
    final SliderViewHolder holder;

    SliderChangeListener(SettingsAdapter adapter, SliderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        OptionItem data = (OptionItem)seekBar.getTag();

        //offset the vibration value on the second vibrator path
        if (data.getId() == -54)  {
            // On vibration path 1 the slider range is shifted up by 1200.
            if (Preferences.getPrefInt("prefvibPath") == 1) {
                adapter.sliderValue = progress+1200;
            }
            else {
                adapter.sliderValue = progress;
            }
        }
        else {
            adapter.sliderValue = progress;
        }

        if (data.getId() == -28) {
            holder.valueText.setText(this.adapter.context.getString(R.string.red)+adapter.sliderValue);
            if (adapter.kcalPath == 0) {
                // Color channels are written live only when kcalPath is 0.
                adapter.kcalController.setChannelValue(adapter.sliderValue, ColorChannel.RED);
            }
        }
        if (data.getId() == -210) {
            holder.valueText.setText(this.adapter.context.getString(R.string.green)+adapter.sliderValue);
            if (adapter.kcalPath == 0) {
                adapter.kcalController.setChannelValue(adapter.sliderValue, ColorChannel.GREEN);
            }
        }
        if (data.getId() == -29) {
            holder.valueText.setText(this.adapter.context.getString(R.string.blue)+adapter.sliderValue);
            if (adapter.kcalPath == 0) {
                adapter.kcalController.setChannelValue(adapter.sliderValue, ColorChannel.BLUE);
            }
        }
        if (data.getId() == -54) {
            if (Preferences.getPrefInt("prefvibPath") == 1) {
                // Rounds down to whole hundreds, writing the result back to sliderValue for
                // saveSliderValue, and shows it as a percent of 3100; for example, progress 350
                // gives 1550, then 1500, then ceil(48.39)=49%.
                adapter.sliderValue = (adapter.sliderValue/100)*100;
                holder.valueText.setText((int) Math.ceil((adapter.sliderValue / 3100f) * 100f)  + "%");
            }
            else {
                holder.valueText.setText(adapter.sliderValue +"%");
            }
        }

        if (data.getId() == -41) {
            // Shown as a percent of 60; for example, 45 gives 75%.
            holder.valueText.setText((int) Math.ceil((adapter.sliderValue/ 60f) * 100f)+"%");
        }

        // The gain labels subtract 30, matching applySliderValue, so 25 shows -5; the power amp
        // label subtracts 6 instead.
        if (data.getId() == -800) holder.valueText.setText(this.adapter.context.getString(R.string.handset_mic_gain) + (adapter.sliderValue - 30));
        if (data.getId() == -801) holder.valueText.setText(this.adapter.context.getString(R.string.camcorder_mic_gain) + (adapter.sliderValue - 30));
        if (data.getId() == -802) holder.valueText.setText(this.adapter.context.getString(R.string.speaker_gain) + (adapter.sliderValue - 30));
        if (data.getId() == -803) holder.valueText.setText(this.adapter.context.getString(R.string.gain) + (adapter.sliderValue - 30));
        if (data.getId() == -804) holder.valueText.setText(this.adapter.context.getString(R.string.power_amp_gain) + (adapter.sliderValue - 6));

        // The row keeps what was set, so that it shows it again when it is bound anew.
        data.setProgress(progress);
        data.setSummary(holder.valueText.getText().toString());
       // fromUser is not checked, so any progress change made while this listener is attached
       // writes values.
       adapter.applySliderValue(seekBar);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves whatever sliderValue the last onProgressChanged left behind.
        adapter.saveSliderValue(seekBar);
        holder.saveButton.setImageResource(R.drawable.ic_button_notsaved);
        ((OptionItem)seekBar.getTag()).setImageResource(R.drawable.ic_button_notsaved);
    }
}
