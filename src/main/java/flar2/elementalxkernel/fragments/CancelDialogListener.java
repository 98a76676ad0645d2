/*
 * Dialog button handler that only cancels the dialog; the fragment reference it holds is never
 * read.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    CancelDialogListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
}
