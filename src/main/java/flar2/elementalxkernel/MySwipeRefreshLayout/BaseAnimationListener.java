package flar2.elementalxkernel.MySwipeRefreshLayout;

import android.view.animation.Animation;

/**
 * Animation listener that does nothing; subclasses override the callbacks they need.
 */
class BaseAnimationListener implements Animation.AnimationListener {

    /**
     * The argument is not stored. A subclass that needs the layout must keep it itself.
     */
    BaseAnimationListener(SwipeRefreshLayout rl) {
        // Subclasses keep their own reference to the layout.
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
