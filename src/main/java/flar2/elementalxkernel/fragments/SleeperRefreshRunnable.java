/*
 * Delayed step of pull-to-refresh: asks the sleeper activity to refresh, then clears the swipe
 * container's refreshing indicator.
 */
package flar2.elementalxkernel.fragments;

class SleeperRefreshRunnable implements Runnable {
    private final SleeperRefreshListener listener;

    SleeperRefreshRunnable(SleeperRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.refresh();
        listener.activity.swipeContainer.setRefreshing(false);
    }
}
