/*
 * Dialog button handler that only cancels the dialog it is attached to, so the restore-stock
 * notice closes with no further action.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
        private final UpdaterFragment fragment;

        CancelClickListener(final UpdaterFragment updaterfragment) {
            fragment=updaterfragment;
        }

        public void onClick(final DialogInterface dialog, final int id) {
            dialog.cancel();
        }
    }
