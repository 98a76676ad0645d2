/*
 * When the dialog is dismissed, shows the floating action menu again, which LoadFabClickListener
 * and SaveFabClickListener set to GONE.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.view.View;

class ColorDismissListener implements DialogInterface.OnDismissListener {
    final ColorActivity activity;

    ColorDismissListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.fabMenu.setVisibility(View.VISIBLE);
    }
}
