/*
 * Advances the CPU settings showcase one step: hides the adjust-settings hint, shows the
 * apply-on-boot hint and dims the list to 60% opacity.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class CpuDimClickListener implements View.OnClickListener {
    final CpuSettingsFragment owner;

    CpuDimClickListener(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    public void onClick(View view) {
        owner.adjustSettingsShowcase.hide();
        owner.applyBootShowcase.show();
        owner.listView.setAlpha(0.6f);
    }
}
