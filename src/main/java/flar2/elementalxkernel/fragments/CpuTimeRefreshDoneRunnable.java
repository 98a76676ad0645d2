/*
 * Completes a pull-to-refresh on the CPU time screen: asks the activity to reload its data, then
 * turns off the refresh indicator.
 */
package flar2.elementalxkernel.fragments;

class CpuTimeRefreshDoneRunnable implements Runnable {
    final CpuTimeRefreshListener parent;

    CpuTimeRefreshDoneRunnable(CpuTimeRefreshListener cpuTimeRefreshListener) {
        parent = cpuTimeRefreshListener;
    }

    @Override
    public void run() {
        parent.activity.reloadData();
        parent.activity.swipeRefresh.setRefreshing(false);
    }
}
