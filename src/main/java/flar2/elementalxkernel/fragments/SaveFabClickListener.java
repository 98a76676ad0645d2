/*
 * Opens the save dialog, then collapses the floating menu and sets it to GONE; the dismiss
 * listeners show it again.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class SaveFabClickListener implements View.OnClickListener {
    final ColorActivity activity;

    SaveFabClickListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showSaveDialog();
        this.activity.fabMenu.collapse();
        this.activity.fabMenu.setVisibility(View.GONE);
    }
}
