/*
 * Runs after a swipe refresh. If a network is available, it starts the latest-version check;
 * otherwise it shows the no-network text on the update button and resets downloadState to 0.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.SystemUtils;

class NetworkRetryRunnable implements Runnable {
    final SwipeRefreshListener listener;
    NetworkRetryRunnable(SwipeRefreshListener l) { listener = l; }
    @Override
    public void run() {
        SystemUtils systemUtils = new SystemUtils();
        if (systemUtils.isNetworkAvailable(listener.fragment.getActivity())) {
            listener.fragment.checkLatestVersion();
        } else {
            listener.fragment.updateButton.setText(listener.fragment.getString(R.string.no_network_connection));
            listener.fragment.downloadState = 0;
        }
    }
}
