/*
 * A dialog button press opens the fragment's download dialog through showDownloadDialog, and
 * nothing else happens.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    ResetDialogListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) { fragment.showDownloadDialog(); }
}
