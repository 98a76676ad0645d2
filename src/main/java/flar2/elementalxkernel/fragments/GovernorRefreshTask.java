/*
 * Runs after the refresh delay: reloads the governor list, then turns off the swipe container's
 * refreshing indicator.
 */
package flar2.elementalxkernel.fragments;

class GovernorRefreshTask implements Runnable {

    final GovernorRefreshListener listener;

    GovernorRefreshTask(GovernorRefreshListener governorrefreshlistener) {
        listener = governorrefreshlistener;
    }

    public void run() {
        listener.activity.refreshList();
        // The indicator is cleared only after refreshList returns, so the spinner stays up while
        // the reload call runs.
        listener.activity.swipeContainer.setRefreshing(false);
    }
}
