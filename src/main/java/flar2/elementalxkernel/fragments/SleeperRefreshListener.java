/*
 * When the user pulls to refresh, posts a SleeperRefreshRunnable on the swipe container to run 500
 * ms later; that runnable reloads the activity and ends the spinner.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class SleeperRefreshListener implements RefreshCallback {
    final SleeperActivity activity;

    SleeperRefreshListener(SleeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.swipeContainer.postDelayed(new SleeperRefreshRunnable(this), 500);
    }
}
