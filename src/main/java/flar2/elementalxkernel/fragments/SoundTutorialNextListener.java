/*
 * Moves the first-run tour from its first step to its second. It hides the settings tour, shows
 * the boot tour, and sets list opacity to 0.6, up from the initial 0.5.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class SoundTutorialNextListener implements View.OnClickListener {
    final SoundFragment fragment;

    SoundTutorialNextListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.settingsTour.hide();
        fragment.bootTour.show();
        fragment.listView.setAlpha(0.6f);
    }
}
