package flar2.elementalxkernel.fragments;

/**
 * Checks the version again and stops the refresh spinner.
 */
class ReloadRunnable implements Runnable {
    final UpdaterFragment fragment;
    ReloadRunnable(UpdaterFragment f) { fragment = f; }
    @Override
    public void run() {
        fragment.checkLatestVersion();
        fragment.swipeContainer.setRefreshing(false);
    }
}
