/*
 * Moves the touch settings showcase on a step: hides the settings hint, shows the boot hint and
 * dims the list to 60% opacity.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class TouchDimClickListener implements View.OnClickListener {
    final TouchSettingsFragment owner;

    TouchDimClickListener(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    public void onClick(View view) {
        owner.settingsShowcase.hide();
        owner.bootShowcase.show();
        owner.listView.setAlpha(0.6f);
    }
}
