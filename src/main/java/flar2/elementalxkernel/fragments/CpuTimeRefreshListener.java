/*
 * Handles pull-to-refresh on the CPU time screen by posting CpuTimeRefreshDoneRunnable to the
 * swipe layout with a 500 ms delay instead of reloading at once.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class CpuTimeRefreshListener implements RefreshCallback {
    final CPUTimeActivity activity;

    CpuTimeRefreshListener(CPUTimeActivity cpuTimeActivity) {
        activity = cpuTimeActivity;
    }

    @Override
    public void onRefresh() {
        activity.swipeRefresh.postDelayed(new CpuTimeRefreshDoneRunnable(this), 500L);
    }

}
