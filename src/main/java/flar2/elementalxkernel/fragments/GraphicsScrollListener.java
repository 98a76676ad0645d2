/*
 * Keeps the graphics screen's swipe-to-refresh enabled only while its list is scrolled to the very
 * top, so pulls in mid-list scroll the list instead.
 */
package flar2.elementalxkernel.fragments;

import android.widget.AbsListView;

class GraphicsScrollListener implements android.widget.AbsListView.OnScrollListener {

    final GraphicsFragment holder;

    GraphicsScrollListener(GraphicsFragment graphicsfragment) {
        holder = graphicsfragment;
    }

    // Pull-to-refresh is only enabled while the list is scrolled to the very top
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        boolean flag = true;
        boolean flag1 = false;
        // Without a list or any child rows, flag1 stays false and refresh is disabled.
        if (holder.listView != null && holder.listView.getChildCount() > 0) {
            boolean flag4;
            boolean flag5;
            // flag4 means the first adapter item is the first row on screen.
            if (holder.listView.getFirstVisiblePosition() == 0) {
                flag4 = true;
            } else {
                flag4 = false;
            }
            // flag5 means that row's top edge is not scrolled off, so the list is fully at the
            // top.
            if (holder.listView.getChildAt(0).getTop() == 0) {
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
        // The state is set on every scroll callback.
        holder.swipeRefresh.setEnabled(flag1);
    }

    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
