/*
 * On pull-to-refresh, waits 500 ms on the swipe container and then runs NetworkRetryRunnable,
 * which checks the network before checking versions.
 */
package flar2.elementalxkernel.fragments;

class SwipeRefreshListener implements flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback {
    final UpdaterFragment fragment;
    SwipeRefreshListener(UpdaterFragment f) { fragment = f; }

    @Override
    public void onRefresh() {
        fragment.swipeContainer.postDelayed(new NetworkRetryRunnable(this), 500);
    }
}
