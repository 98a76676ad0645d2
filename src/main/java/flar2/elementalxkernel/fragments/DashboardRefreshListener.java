package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

/**
 * Answers a pull on the dashboard's swipe container. The spinner stays on until the posted
 * runnable ends it.
 */
class DashboardRefreshListener implements RefreshCallback {
    final DashboardFragment monitor;

    DashboardRefreshListener(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onRefresh() {
        // Defers the refresh by 550 ms; DashboardRefreshDoneRunnable then stops the spinner.
        monitor.swipeRefresh.postDelayed(new DashboardRefreshDoneRunnable(this), 550);
    }
}
