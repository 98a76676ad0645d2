/*
 * Each contrast seek bar change is written to kcal_cont, shown in the contrast field and saved as
 * prefKcalCont.
 */
package flar2.elementalxkernel.fragments;

import android.widget.SeekBar;

import flar2.elementalxkernel.utilities.Preferences;

class KcalContSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorActivity activity;

    KcalContSeekListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The file and preference get progress plus 128 while the field shows raw progress;
        // progress 10 writes "138" and displays "10".
        this.activity.kcalController.writeSysfs(Integer.toString(progress + 128), "/sys/devices/platform/kcal_ctrl.0/kcal_cont");
        this.activity.contrastEditText.setText(Integer.toString(progress));
        Preferences.putPrefString("prefKcalCont", Integer.toString(progress + 128));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
