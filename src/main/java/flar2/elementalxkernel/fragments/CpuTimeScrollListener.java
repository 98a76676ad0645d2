/*
 * On every scroll of the CPU time list, enables swipe refresh only at the top and moves the
 * buttons view with the scroll.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class CpuTimeScrollListener implements AbsListView.OnScrollListener {
    final CPUTimeActivity activity;

    CpuTimeScrollListener(CPUTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enable;
        // Pull-to-refresh is only allowed while the list is scrolled to the very top
        if (this.activity.listView == null || this.activity.listView.getChildCount() <= 0) {
            enable = false;
        } else if (this.activity.listView.getFirstVisiblePosition() == 0 && this.activity.listView.getChildAt(0).getTop() == 0) {
            enable = true;
        } else {
            enable = false;
        }
        this.activity.swipeRefresh.setEnabled(enable);
        // Follows the negated scroll position but never goes below scrollOffset; with offset -100,
        // scroll 40 gives -40 and scroll 150 stays at -100.
        this.activity.buttonsView.setTranslationY((float) Math.max(-this.activity.getScrollPosition(), this.activity.scrollOffset));
    }
}
