/*
 * On pull-to-refresh, waits 500 ms and then runs WakeRefreshRunnable to reload the touch settings
 * list.
 */
package flar2.elementalxkernel.fragments;

class WakeRefreshListener implements flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback {
    final TouchSettingsFragment fragment;
    WakeRefreshListener(TouchSettingsFragment f) { fragment = f; }

    @Override
    public void onRefresh() {
        fragment.swipeContainer.postDelayed(new WakeRefreshRunnable(this), 500);
    }
}
