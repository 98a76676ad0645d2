/*
 * Sets the layout's currentOffset back to zero when the animation this listener is attached to
 * ends; all other callbacks come from BaseAnimationListener.
 */
package flar2.elementalxkernel.MySwipeRefreshLayout;

import android.view.animation.Animation;

/**
 * Listens for the end of the offset animation
 */
class OffsetResetListener extends BaseAnimationListener {

    final SwipeRefreshLayout refreshLayout;

    OffsetResetListener(SwipeRefreshLayout rl)
    {
        super(rl);
        this.refreshLayout=rl;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
       refreshLayout.currentOffset = 0;
    }
}
