/*
 * When the dialog closes, the activity's controls are resynced through syncControls before the
 * floating action menu is shown again.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.view.View;

class ColorPopupDismissListener implements DialogInterface.OnDismissListener {
    final ColorActivity activity;

    ColorPopupDismissListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.syncControls();
        this.activity.fabMenu.setVisibility(View.VISIBLE);
    }
}
