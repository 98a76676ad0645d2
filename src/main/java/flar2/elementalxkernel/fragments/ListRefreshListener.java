/*
 * Answers a pull-to-refresh on the misc screen by posting a ListRefreshTask 500 ms later through
 * the swipe view.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class ListRefreshListener implements RefreshCallback {

    final MiscFragment holder;

    ListRefreshListener(MiscFragment miscfragment) {
        holder = miscfragment;
    }

    public void onRefresh() {
        holder.swipeRefresh.postDelayed(new ListRefreshTask(this), 500L);
    }
}
