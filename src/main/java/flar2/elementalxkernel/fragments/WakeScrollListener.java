/*
 * Lets pull-to-refresh on the touch settings list work only while the list sits at its very top,
 * and disables it otherwise.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class WakeScrollListener implements AbsListView.OnScrollListener {
    final TouchSettingsFragment owner;

    WakeScrollListener(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enable = false;
        // With a null or empty list, enable stays false; getChildAt(0) is read only after at least
        // one row is known to exist.
        if (owner.listView != null && owner.listView.getChildCount() > 0) {
            boolean firstItemVisible = owner.listView.getFirstVisiblePosition() == 0;
            // Requiring row 0's top edge at 0, not just row 0 being first, keeps swipe off while
            // that row is partly scrolled away.
            boolean topOfFirstItemVisible = owner.listView.getChildAt(0).getTop() == 0;
            if (firstItemVisible && topOfFirstItemVisible) {
                enable = true;
            }
        }
        owner.swipeContainer.setEnabled(enable);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
