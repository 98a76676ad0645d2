/*
 * Ends the first-run tour. It hides the second step and restores full list opacity. It stores
 * prefFirstRunSettings as false so onCreateView skips the tour next time, and returns rotation to
 * the sensor.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class SoundTutorialFinishListener implements View.OnClickListener {
    final SoundFragment fragment;

    SoundTutorialFinishListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.bootTour.hide();
        fragment.listView.setAlpha(1f);
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        fragment.setSensorOrientation();
    }
}
