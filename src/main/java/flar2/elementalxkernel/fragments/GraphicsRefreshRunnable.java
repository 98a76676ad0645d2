/*
 * Runs after the refresh delay: reloads the graphics list, then turns off the swipe indicator.
 */
package flar2.elementalxkernel.fragments;

class GraphicsRefreshRunnable implements Runnable {

    final GraphicsRefreshListener listener;

    GraphicsRefreshRunnable(GraphicsRefreshListener refreshListener) {
        listener = refreshListener;
    }

    public void run() {
        listener.holder.refreshList();
        // The indicator is cleared only after refreshList returns.
        listener.holder.swipeRefresh.setRefreshing(false);
    }
}
