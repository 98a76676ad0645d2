/*
 * Each red seek bar change is sent to the controller's RED channel, saved as prefRed and shown in
 * the red field.
 */
package flar2.elementalxkernel.fragments;

import android.widget.SeekBar;

import flar2.elementalxkernel.utilities.ColorChannel;
import flar2.elementalxkernel.utilities.Preferences;

class KcalRedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorActivity activity;

    KcalRedSeekListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Red is passed as raw progress with no offset; progress 200 is set, stored and shown as
        // 200.
        this.activity.kcalController.setChannelValue(progress, ColorChannel.RED);
        Preferences.putPrefString("prefRed", Integer.toString(progress));
        this.activity.redEditText.setText(Integer.toString(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
