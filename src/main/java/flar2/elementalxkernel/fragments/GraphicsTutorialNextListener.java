/*
 * Advances the graphics tutorial from the first overlay to the second and dims the list to 60%
 * opacity. GraphicsTutorialFinishListener later restores full opacity.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class GraphicsTutorialNextListener implements android.view.View.OnClickListener {

    final GraphicsFragment holder;

    GraphicsTutorialNextListener(GraphicsFragment graphicsfragment) {
        holder = graphicsfragment;
    }

    public void onClick(View view) {
        holder.firstTutorial.hide();
        holder.secondTutorial.show();
        holder.listView.setAlpha(0.6F);
    }
}
