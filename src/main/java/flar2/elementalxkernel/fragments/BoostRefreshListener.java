package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

/**
 * Pull-to-refresh handler for BoostActivity. It hands the actual reload to BoostRefreshRunnable.
 */
class BoostRefreshListener implements RefreshCallback {
    final BoostActivity activity;

    BoostRefreshListener(BoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before reloading, so the refresh spinner stays visible for at least that
        // long.
        activity.swipeRefresh.postDelayed(new BoostRefreshRunnable(this), 500);
    }
}
