/*
 * Keeps the governor screen's swipe-to-refresh container enabled only while its list sits at the
 * very top. A downward drag elsewhere in the list then scrolls the list instead of triggering a
 * refresh.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class GovernorScrollListener implements android.widget.AbsListView.OnScrollListener {

    final GovernorActivity activity;

    GovernorScrollListener(GovernorActivity governoractivity) {
        activity = governoractivity;
    }

    // Pull-to-refresh is only enabled while the list is scrolled to the very top
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enable = false;
        // With no list or no child rows yet, enable stays false and refresh is turned off.
        if (activity.listView != null && activity.listView.getChildCount() > 0) {
            boolean firstItemVisible;
            boolean topOfFirstItemVisible;
            if (activity.listView.getFirstVisiblePosition() == 0) {
                firstItemVisible = true;
            } else {
                firstItemVisible = false;
            }
            // Child 0 is the first row on screen. Its top at 0 means that row is not partly
            // scrolled off, which position 0 alone does not prove.
            if (activity.listView.getChildAt(0).getTop() == 0) {
                topOfFirstItemVisible = true;
            } else {
                topOfFirstItemVisible = false;
            }
            if (firstItemVisible && topOfFirstItemVisible) {
                enable = true;
            } else {
                enable = false;
            }
        }
        // The state is set on every scroll callback, so it follows the list continuously.
        activity.swipeContainer.setEnabled(enable);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
