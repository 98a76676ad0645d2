package flar2.elementalxkernel.fragments;

import android.widget.SeekBar;

import flar2.elementalxkernel.utilities.Preferences;

class KcalSatSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorActivity activity;

    KcalSatSeekListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Moving saturation manually leaves greyscale mode, so the switch is cleared first: its
        // listener puts the saved saturation back, and the new value is written after it.
        this.activity.greyscaleSwitch.setChecked(false);
        // The seekbar progress is offset by 128 + 95 before writing. Progress 0 writes 223.
        this.activity.kcalController.writeSysfs(Integer.toString(progress + 128 + 95), "/sys/devices/platform/kcal_ctrl.0/kcal_sat");
        this.activity.satEditText.setText(Integer.toString(progress));
        // Stores the same offset value that was written to the file, not the raw progress.
        Preferences.putPrefString("prefKcalSat", Integer.toString(progress + 128 + 95));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
