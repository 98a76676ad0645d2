package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class CpuTimeScrollListener implements AbsListView.OnScrollListener {
    final CPUTimeActivity activity;

    CpuTimeScrollListener(CPUTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int i, int i2, int i3) {
        boolean z;
        // Pull-to-refresh is only allowed while the list is scrolled to the very top
        if (this.activity.listView == null || this.activity.listView.getChildCount() <= 0) {
            // An empty or missing list counts as not at the top, so refresh stays disabled.
            z = false;
        } else if (this.activity.listView.getFirstVisiblePosition() == 0 && this.activity.listView.getChildAt(0).getTop() == 0) {
            z = true;
        } else {
            z = false;
        }
        this.activity.swipeRefresh.setEnabled(z);
        // Moves the buttons up with the scroll, but by no more than scrollOffset, since Math.max
        // caps the upward shift.
        this.activity.buttonsView.setTranslationY((float) Math.max(-this.activity.getScrollPosition(), this.activity.scrollOffset));
    }
}
