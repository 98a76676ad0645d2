/*
 * Answers a pull-to-refresh gesture by posting a GovernorRefreshTask on the swipe container to run
 * 500 ms later. That task reloads the list and stops the spinner.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class GovernorRefreshListener implements RefreshCallback {

    final GovernorActivity activity;

    GovernorRefreshListener(GovernorActivity governoractivity) {
        activity = governoractivity;
    }

    public void onRefresh() {
        // Posting through the container's view means the task runs on the UI thread.
        activity.swipeContainer.postDelayed(new GovernorRefreshTask(this), 500L);
    }
}
