/*
 * Updates the voltage screen's swipe refresh on every scroll event, using the list's first visible
 * position and the top pixel of its first child.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class VoltageScrollListener implements AbsListView.OnScrollListener {
    final VoltageFragment fragment;
    VoltageScrollListener(VoltageFragment f) { fragment = f; }
    public void onScrollStateChanged(AbsListView absListView, int i) {}
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Pull-to-refresh is only allowed when the list is scrolled to its very top
        boolean enable = false;
        // A list that is null or has no children counts as not at the top, so refresh stays
        // disabled.
        if (fragment.listView != null && fragment.listView.getChildCount() > 0) {
            boolean firstItemVisible = fragment.listView.getFirstVisiblePosition() == 0;
            // Position 0 alone is not enough, because a partly scrolled first row has a negative
            // top, such as -20.
            boolean topOfFirstItemVisible = fragment.listView.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        fragment.swipeContainer.setEnabled(enable);
    }
}
