package flar2.elementalxkernel.MySwipeRefreshLayout;

// Marks the layout as refreshing and starts the offset animation
class RefreshRunnable implements Runnable {

    final SwipeRefreshLayout refreshLayout;

    RefreshRunnable(SwipeRefreshLayout rl)
    {
        this.refreshLayout=rl;
    }

    @Override
    public void run() {
        // The refreshing flag is set before the animation starts.
        refreshLayout.refreshing = true;
        // Animates from the current offset plus the top padding to targetOffset.
        refreshLayout.animateOffsetTo(refreshLayout.currentOffset + refreshLayout.getPaddingTop(), refreshLayout.targetOffset);
    }
}
