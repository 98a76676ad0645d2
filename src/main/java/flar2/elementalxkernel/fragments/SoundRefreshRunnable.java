/*
 * Delayed pull-to-refresh step: starts a fresh load of the sound list, then clears the refreshing
 * indicator without waiting for that load to finish.
 */
package flar2.elementalxkernel.fragments;

class SoundRefreshRunnable implements Runnable {
    private final SoundRefreshListener listener;

    SoundRefreshRunnable(SoundRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.reloadItems();
        listener.fragment.swipeRefresh.setRefreshing(false);
    }
}
