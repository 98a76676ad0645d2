/*
 * On pull-to-refresh, waits 500 ms and then runs VoltageRefreshRunnable, which rereads the voltage
 * table and stops the spinner.
 */
package flar2.elementalxkernel.fragments;

class VoltageRefreshListener implements flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback {
    final VoltageFragment fragment;
    VoltageRefreshListener(VoltageFragment f) { fragment = f; }

    @Override
    public void onRefresh() {
        fragment.swipeContainer.postDelayed(new VoltageRefreshRunnable(this), 500);
    }
}
