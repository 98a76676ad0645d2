/*
 * Ends the misc screen's tutorial: hides the apply-on-boot overlay, restores full list opacity,
 * sets prefFirstRunSettings to false and unlocks orientation.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class ListDoneClickListener implements android.view.View.OnClickListener {

    final MiscFragment holder;

    ListDoneClickListener(MiscFragment miscfragment) {
        holder = miscfragment;
    }

    public void onClick(View view) {
        holder.applyBootTutorial.hide();
        holder.listView.setAlpha(1.0F);
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        // Orientation is unlocked last, after the tutorial state is saved.
        holder.unlockOrientation();
    }
}
