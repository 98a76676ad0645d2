/*
 * Calls the fragment's rebootToRecovery when the dialog button it is attached to is pressed.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class RebootConfirmListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    RebootConfirmListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) { fragment.rebootToRecovery(); }
}
