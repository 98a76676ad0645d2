package flar2.elementalxkernel.fragments;

/**
 * Checks the version again and stops the refresh spinner.
 */
class RefreshRunnable2 implements Runnable {
    final UpdaterFragment fragment;
    RefreshRunnable2(UpdaterFragment f) { fragment = f; }
    @Override
    public void run() {
        fragment.checkLatestVersion();
        fragment.swipeContainer.setRefreshing(false);
    }
}
