package flar2.elementalxkernel.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by UpdaterFragment for ACTION_DOWNLOAD_COMPLETE; lets the fragment check the
 * finished download.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
    final UpdaterFragment fragment;

    DownloadCompleteReceiver(UpdaterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any delivered broadcast triggers the check. The intent and its extras are not read here.
        fragment.checkDownloadStatus();
    }
}
