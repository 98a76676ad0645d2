/*
 * Writes each value seek bar change to kcal_val, mirrors it into the value field and saves it as
 * prefKcalVal.
 */
package flar2.elementalxkernel.fragments;

import android.widget.SeekBar;

import flar2.elementalxkernel.utilities.Preferences;

class KcalValSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorActivity activity;

    KcalValSeekListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The file and preference hold progress plus 128 while the field shows raw progress;
        // progress 50 writes "178" and displays "50".
        this.activity.kcalController.writeSysfs(Integer.toString(progress + 128), "/sys/devices/platform/kcal_ctrl.0/kcal_val");
        this.activity.valEditText.setText(Integer.toString(progress));
        Preferences.putPrefString("prefKcalVal", Integer.toString(progress + 128));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
