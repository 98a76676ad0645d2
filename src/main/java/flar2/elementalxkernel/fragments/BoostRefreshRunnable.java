/*
 * Runs after BoostRefreshListener's 500 ms delay: it reloads the boost items, then stops the
 * refresh indicator.
 */
package flar2.elementalxkernel.fragments;

class BoostRefreshRunnable implements Runnable {
    final BoostRefreshListener listener;

    BoostRefreshRunnable(BoostRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.loadItems();
        listener.activity.swipeRefresh.setRefreshing(false);
    }
}
