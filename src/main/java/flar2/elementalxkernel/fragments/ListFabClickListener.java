/*
 * Advances the misc tutorial from the adjust-settings overlay to the apply-on-boot overlay and
 * dims the list to 60% opacity until ListDoneClickListener restores it.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class ListFabClickListener implements android.view.View.OnClickListener {

    final MiscFragment holder;

    ListFabClickListener(MiscFragment miscfragment) {
        holder = miscfragment;
    }

    public void onClick(View view) {
        holder.adjustSettingsTutorial.hide();
        holder.applyBootTutorial.show();
        holder.listView.setAlpha(0.6F);
    }
}
