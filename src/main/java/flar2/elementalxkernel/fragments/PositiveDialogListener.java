/*
 * Dialog click handler with an empty body; the fragment it stores is never read.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class PositiveDialogListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    PositiveDialogListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) {}
}
