package flar2.elementalxkernel.fragments;

/**
 * Checks the version again and stops the refresh spinner.
 */
class RedrawRunnable implements Runnable {
    final UpdaterFragment fragment;
    RedrawRunnable(UpdaterFragment f) { fragment = f; }
    @Override
    public void run() {
        fragment.checkLatestVersion();
        fragment.swipeContainer.setRefreshing(false);
    }
}
