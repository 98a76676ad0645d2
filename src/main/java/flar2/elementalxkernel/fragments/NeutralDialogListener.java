/*
 * Dialog click handler that does nothing; its stored fragment field is never used.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class NeutralDialogListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    NeutralDialogListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) {}
}
