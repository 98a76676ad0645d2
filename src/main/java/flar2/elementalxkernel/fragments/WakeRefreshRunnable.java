/*
 * Reloads the touch settings list, then turns off the swipe container's refreshing indicator.
 */
package flar2.elementalxkernel.fragments;

class WakeRefreshRunnable implements Runnable {
    final WakeRefreshListener listener;
    WakeRefreshRunnable(WakeRefreshListener l) { listener = l; }
    @Override
    public void run() {
        listener.fragment.refreshList();
        listener.fragment.swipeContainer.setRefreshing(false);
    }
}
