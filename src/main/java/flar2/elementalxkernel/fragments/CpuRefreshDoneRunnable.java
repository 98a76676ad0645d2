/*
 * Finishes a CPU list pull-to-refresh: reloads the list, then stops the swipe container's spinner.
 */
package flar2.elementalxkernel.fragments;

class CpuRefreshDoneRunnable implements Runnable {
    final CpuRefreshListener parent;

    CpuRefreshDoneRunnable(CpuRefreshListener cpuRefreshListener) {
        parent = cpuRefreshListener;
    }

    @Override
    public void run() {
        parent.owner.refreshList();
        parent.owner.swipeContainer.setRefreshing(false);
    }
}
