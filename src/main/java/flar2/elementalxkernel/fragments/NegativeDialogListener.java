/*
 * Dialog click handler with an empty body; the fragment reference it keeps is never read.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class NegativeDialogListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    NegativeDialogListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) {}
}
