/*
 * Puts the layout into the refreshing state, shrinks the circle view from its current scale when
 * there is one, and starts moving the content toward targetOffset. It reads and writes the
 * layout's fields directly rather than going through methods.
 */
package flar2.elementalxkernel.MySwipeRefreshLayout;

// Marks the layout as refreshing, scales the progress view down and starts the offset animation
class StartRefreshRunnable implements Runnable {
    final SwipeRefreshLayout refreshLayout;

    StartRefreshRunnable(SwipeRefreshLayout rl)
    {
        this.refreshLayout=rl;
    }

    @Override
    public void run() {
        refreshLayout.refreshing = true;
        if (refreshLayout.circleView !=null)
        {
            // Scale the progress view down
            refreshLayout.startScale = refreshLayout.currentScale;
            refreshLayout.scaleDownAnimation.setDuration(refreshLayout.scaleDownDuration);
            refreshLayout.scaleDownAnimation.setAnimationListener(refreshLayout.scaleDownListener);
            // reset lets the shared animation instance play again from the start if it has already
            // run.
            refreshLayout.scaleDownAnimation.reset();
            refreshLayout.scaleDownAnimation.setInterpolator(refreshLayout.interpolator);
            refreshLayout.startAnimation(refreshLayout.scaleDownAnimation);

        }

        // The start point adds the top padding to currentOffset; for example, an offset of 0 with
        // padding 8 animates from 8.
        refreshLayout.animateOffsetTo(refreshLayout.currentOffset + refreshLayout.getPaddingTop(), refreshLayout.targetOffset);
    }
}
