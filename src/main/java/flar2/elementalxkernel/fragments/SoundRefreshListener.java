/*
 * On pull-to-refresh, schedules a SoundRefreshRunnable on the swipe layout 500 ms later; that
 * runnable reloads the sound list and stops the spinner.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class SoundRefreshListener implements RefreshCallback {
    final SoundFragment fragment;

    SoundRefreshListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.swipeRefresh.postDelayed(new SoundRefreshRunnable(this), 500);
    }
}
