package flar2.elementalxkernel.fragments;

/**
 * Refreshes first and then stops the swipe spinner, so the spinner covers the update.
 */
class RefreshDoneTask implements Runnable {
    final RefreshListener refreshListener;

    RefreshDoneTask(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        refreshListener.monitor.refreshSystemInfo();
        refreshListener.monitor.swipeRefresh.setRefreshing(false);
    }

}
