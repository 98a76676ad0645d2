/*
 * Reloads the voltage list from the file, then turns off the swipe container's refreshing
 * indicator.
 */
package flar2.elementalxkernel.fragments;

class VoltageRefreshRunnable implements Runnable {
    final VoltageRefreshListener listener;
    VoltageRefreshRunnable(VoltageRefreshListener l) { listener = l; }
    @Override
    public void run() {
        listener.fragment.refreshList();
        listener.fragment.swipeContainer.setRefreshing(false);
    }
}
