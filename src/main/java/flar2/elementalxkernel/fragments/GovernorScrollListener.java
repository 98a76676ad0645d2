package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

/**
 * Keeps pull-to-refresh from firing while the governor list is scrolled away from the top.
 */
class GovernorScrollListener implements android.widget.AbsListView.OnScrollListener {

    final GovernorActivity activity;

    GovernorScrollListener(GovernorActivity governoractivity) {
        activity = governoractivity;
    }

    // Pull-to-refresh is only enabled while the list is scrolled to the very top
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        boolean flag = true;
        boolean flag1 = false;
        // A missing or empty list leaves the flag false, so refresh stays disabled.
        if (activity.listView != null && activity.listView.getChildCount() > 0) {
            boolean flag4;
            boolean flag5;
            // Both checks are needed: the first row can be the first visible one while still
            // partly scrolled off.
            if (activity.listView.getFirstVisiblePosition() == 0) {
                flag4 = true;
            } else {
                flag4 = false;
            }
            // A top of zero means the first row sits flush with the list's top edge.
            if (activity.listView.getChildAt(0).getTop() == 0) {
                flag5 = true;
            } else {
                flag5 = false;
            }
            if (flag4 && flag5) {
                flag1 = flag;
            } else {
                flag1 = false;
            }
        }
        activity.swipeContainer.setEnabled(flag1);
    }

    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }

}
