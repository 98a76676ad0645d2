package flar2.elementalxkernel;

import android.content.DialogInterface;

/**
 * Cancel button of the busybox warning; the dialog closes by itself.
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Stored, but onClick never reads it.
     */
    final MainActivity activity;

    NoOpDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
