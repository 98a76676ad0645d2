/*
 * Enables the sound screen's pull-to-refresh only at the very top of the list. The first visible
 * position must be 0 and that row's top edge exactly 0. A null list or one with no child views
 * leaves it disabled, as does a first row scrolled to a top of -12.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class SoundScrollListener implements AbsListView.OnScrollListener {
    final SoundFragment fragment;

    SoundScrollListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pull-to-refresh is only allowed while the list is scrolled to the very top
        boolean enable = false;
        if (fragment.listView != null && fragment.listView.getChildCount() > 0) {
            boolean firstItemVisible = (fragment.listView.getFirstVisiblePosition() == 0);
            boolean topOfFirstItemVisible = (fragment.listView.getChildAt(0).getTop() == 0);
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        fragment.swipeRefresh.setEnabled(enable);
    }
}
