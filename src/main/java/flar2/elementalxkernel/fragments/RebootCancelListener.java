package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

/**
 * Sets rebootCancelled so the countdown timer's finish step skips rebootNow.
 */
class RebootCancelListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    RebootCancelListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) { fragment.rebootCancelled = true; }
}
