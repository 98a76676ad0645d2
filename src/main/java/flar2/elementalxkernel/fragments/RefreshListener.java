package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class RefreshListener implements RefreshCallback {
    final DashboardFragment monitor;

    RefreshListener(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onRefresh() {
        // Defers the refresh by 550 ms; RefreshDoneTask then stops the spinner.
        monitor.swipeRefresh.postDelayed(new RefreshDoneTask(this), 550);
    }
}
