/*
 * Enables the activity's swipeContainer only while its list is scrolled to the very top, and
 * recomputes this on each onScroll call.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class ModesScrollListener implements AbsListView.OnScrollListener {
    final ModesActivity activity;

    ModesScrollListener(ModesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int topRowVerticalPosition;
        boolean enable = false;
        // A null listView or an empty list leaves enable false. The view and counts passed in are
        // not used; only activity.listView is checked.
        if (this.activity.listView != null && this.activity.listView.getChildCount() > 0) {
            boolean firstItemVisible;
            if (this.activity.listView.getFirstVisiblePosition() == 0) {
                firstItemVisible = true;
            } else {
                firstItemVisible = false;
            }
            if (this.activity.listView.getChildAt(0).getTop() == 0) {
                topRowVerticalPosition = 1;
            } else {
                topRowVerticalPosition = 0;
            }
            // topRowVerticalPosition is a 1/0 flag for a top edge at 0. So a first position of 0
            // with a top of -8 pixels still disables refresh.
            if (firstItemVisible && topRowVerticalPosition != 0) {
                enable = true;
            }
        }
        this.activity.swipeContainer.setEnabled(enable);
    }
}
