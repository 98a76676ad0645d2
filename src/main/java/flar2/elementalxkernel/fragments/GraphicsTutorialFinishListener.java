/*
 * Ends the graphics tutorial's second step: hides its overlay, restores full list opacity, sets
 * prefFirstRunSettings to false and unlocks screen orientation.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class GraphicsTutorialFinishListener implements android.view.View.OnClickListener {

    final GraphicsFragment holder;

    GraphicsTutorialFinishListener(GraphicsFragment graphicsfragment) {
        holder = graphicsfragment;
    }

    public void onClick(View view) {
        holder.secondTutorial.hide();
        holder.listView.setAlpha(1.0F);
        // With this flag set to false, the tutorial is marked as finished.
        Preferences.putPrefBoolean("prefFirstRunSettings", false);
        holder.unlockOrientation();
    }
}
