/*
 * Mirrors a blue seek bar onto the kcal controller's blue channel, the blue text field and the
 * prefBlue preference on every progress change.
 */
package flar2.elementalxkernel.fragments;

import android.widget.SeekBar;

import flar2.elementalxkernel.utilities.ColorChannel;
import flar2.elementalxkernel.utilities.Preferences;

class KcalBlueSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorActivity activity;

    KcalBlueSeekListener(ColorActivity colorActivity) {
        activity = colorActivity;
    }

    /**
     * The fromUser flag is ignored, so a progress change made in code also writes the channel and
     * the preference. The text field and the preference get the same decimal string.
     */
    public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
        activity.kcalController.setChannelValue(i, ColorChannel.BLUE);
        activity.blueEditText.setText(Integer.toString(i));
        Preferences.putPrefString("prefBlue", Integer.toString(i));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
