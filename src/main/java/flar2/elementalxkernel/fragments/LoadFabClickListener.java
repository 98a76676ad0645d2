/*
 * Opens the load dialog, then collapses the floating menu and sets it to GONE; the dismiss
 * listeners make it visible again.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class LoadFabClickListener implements View.OnClickListener {
    final ColorActivity activity;

    LoadFabClickListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showLoadDialog();
        this.activity.fabMenu.collapse();
        this.activity.fabMenu.setVisibility(View.GONE);
    }
}
