/*
 * Sets the layout's currentScale back to zero when the animation this listener is attached to
 * ends; all other callbacks come from BaseAnimationListener.
 */
package flar2.elementalxkernel.MySwipeRefreshLayout;

import android.view.animation.Animation;

// Resets the current scale when the animation ends
class ProgressResetListener extends BaseAnimationListener{

    final SwipeRefreshLayout refreshLayout;

    ProgressResetListener(SwipeRefreshLayout rl)
    {
        super(rl);
        this.refreshLayout=rl;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
       refreshLayout.currentScale = 0f;
    }
}
