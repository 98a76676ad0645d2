/*
 * Runs after the refresh delay: reloads the misc list, then clears the swipe indicator once
 * refreshList returns.
 */
package flar2.elementalxkernel.fragments;

class ListRefreshTask implements Runnable {

    final ListRefreshListener listener;

    ListRefreshTask(ListRefreshListener listrefreshlistener) {
        listener = listrefreshlistener;
    }

    public void run() {
        listener.holder.refreshList();
        listener.holder.swipeRefresh.setRefreshing(false);
    }
}
