/*
 * Reloads the Modes view and then stops swipeContainer's refresh indicator, so the spinner stays
 * up until refresh returns.
 */
package flar2.elementalxkernel.fragments;

class ModesRefreshRunnable implements Runnable {
    final ModesRefreshListener listener;

    ModesRefreshRunnable(ModesRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.refresh();
        this.listener.activity.swipeContainer.setRefreshing(false);
    }
}
