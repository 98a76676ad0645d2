/*
 * Answers a pull-to-refresh gesture on the graphics screen by posting a GraphicsRefreshRunnable to
 * run 500 ms later.
 */
package flar2.elementalxkernel.fragments;

import flar2.elementalxkernel.MySwipeRefreshLayout.RefreshCallback;

class GraphicsRefreshListener implements RefreshCallback {

    final GraphicsFragment holder;

    GraphicsRefreshListener(GraphicsFragment graphicsfragment) {
        holder = graphicsfragment;
    }

    public void onRefresh() {
        // Posting through the swipe view runs the reload on the UI thread after the delay.
        holder.swipeRefresh.postDelayed(new GraphicsRefreshRunnable(this), 500L);
    }
}
