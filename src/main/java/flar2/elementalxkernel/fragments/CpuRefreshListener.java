/*
 * Answers a pull-to-refresh on the CPU list by posting CpuRefreshDoneRunnable to the swipe
 * container 500 ms later rather than reloading at once.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class CpuRefreshListener implements RefreshCallback {
    final CpuSettingsFragment owner;

    CpuRefreshListener(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    public void onRefresh() {
        owner.swipeContainer.postDelayed(new CpuRefreshDoneRunnable(this), 500L);
    }

}
