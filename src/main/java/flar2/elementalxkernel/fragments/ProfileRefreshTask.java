package flar2.elementalxkernel.fragments;

/**
 * Reloads the graphics list, then ends the refresh spinner.
 */
class ProfileRefreshTask implements Runnable {

    final ProfileRefreshListener listener;

    ProfileRefreshTask(ProfileRefreshListener profilerefreshlistener) {
        listener = profilerefreshlistener;
    }

    public void run() {
        listener.holder.refreshList();
        listener.holder.swipeRefresh.setRefreshing(false);
    }
}
