/*
 * Writes each hue seek bar change to kcal_hue, shows it in the hue field and saves it as
 * prefKcalHue.
 */
package flar2.elementalxkernel.fragments;

import android.widget.SeekBar;

import flar2.elementalxkernel.utilities.Preferences;

class KcalHueSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorActivity activity;

    KcalHueSeekListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Hue gets no offset, unlike contrast and value; progress 30 is written, shown and saved
        // as "30".
        this.activity.kcalController.writeSysfs(Integer.toString(progress), "/sys/devices/platform/kcal_ctrl.0/kcal_hue");
        this.activity.hueEditText.setText(Integer.toString(progress));
        Preferences.putPrefString("prefKcalHue", Integer.toString(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
