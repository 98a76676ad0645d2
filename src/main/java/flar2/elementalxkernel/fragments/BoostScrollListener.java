/*
 * Keeps the activity's pull-to-refresh enabled only while its list is scrolled to the very top,
 * and rechecks this on every onScroll call.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class BoostScrollListener implements AbsListView.OnScrollListener {
    final BoostActivity activity;

    BoostScrollListener(BoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean topOfFirstItemVisible;
        boolean enable = false;
        // A null listView or a list with no child views leaves enable false, so refresh stays off.
        if (this.activity.listView != null && this.activity.listView.getChildCount() > 0) {
            boolean firstItemVisible;
            if (this.activity.listView.getFirstVisiblePosition() == 0) {
                firstItemVisible = true;
            } else {
                firstItemVisible = false;
            }
            if (this.activity.listView.getChildAt(0).getTop() == 0) {
                topOfFirstItemVisible = true;
            } else {
                topOfFirstItemVisible = false;
            }
            // Both conditions must hold. If the first position is 0 but its top is -12 pixels, the
            // first row is partly scrolled off, so refresh stays off.
            if (firstItemVisible && topOfFirstItemVisible) {
                enable = true;
            }
        }
        this.activity.swipeRefresh.setEnabled(enable);
    }
}
