/*
 * Runs the fragment's latest-version check, then turns off the swipe container's refreshing
 * indicator.
 */
package flar2.elementalxkernel.fragments;

class VersionCheckRunnable implements Runnable {
    final UpdaterFragment fragment;
    VersionCheckRunnable(UpdaterFragment f) { fragment = f; }
    @Override
    public void run() {
        fragment.checkLatestVersion();
        fragment.swipeContainer.setRefreshing(false);
    }
}
