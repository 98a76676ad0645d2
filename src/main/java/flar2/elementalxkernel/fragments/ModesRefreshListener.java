/*
 * Answers a swipe-to-refresh gesture by posting a ModesRefreshRunnable on swipeContainer, which
 * runs it about 500 milliseconds later.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class ModesRefreshListener implements RefreshCallback {
    final ModesActivity activity;

    ModesRefreshListener(ModesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.swipeContainer.postDelayed(new ModesRefreshRunnable(this), 500);
    }
}
