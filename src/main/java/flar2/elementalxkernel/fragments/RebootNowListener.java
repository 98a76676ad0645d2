/*
 * Does the same as RebootConfirmListener: a dialog button press calls the fragment's
 * rebootToRecovery.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class RebootNowListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    RebootNowListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) { fragment.rebootToRecovery(); }
}
