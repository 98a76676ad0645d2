/*
 * Finishes a swipe-to-refresh: re-reads the slower system info through the listener's fragment,
 * then stops the refresh spinner so the gesture can be repeated.
 */
package flar2.elementalxkernel.fragments;

class DashboardRefreshDoneRunnable implements Runnable {
    final DashboardRefreshListener refreshListener;

    DashboardRefreshDoneRunnable(DashboardRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        refreshListener.monitor.refreshSystemInfo();
        refreshListener.monitor.swipeRefresh.setRefreshing(false);
    }

}
