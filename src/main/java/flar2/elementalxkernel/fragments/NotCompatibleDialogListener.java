/*
 * On a dialog button press, labels the fragment's update button with the button_not_compatible
 * text and resets downloadState to 0.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.R;

class NotCompatibleDialogListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    NotCompatibleDialogListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) {
        fragment.updateButton.setText(fragment.getString(R.string.button_not_compatible));
        fragment.downloadState = 0;
    }
}
