/*
 * Moves the layout's target view on each frame from fromOffset toward toOffset, reading both
 * fields from the layout every time. It passes setTargetOffsetTopAndBottom a change relative to
 * the current top, not an absolute position.
 */
package flar2.elementalxkernel.MySwipeRefreshLayout;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 *    Animates from the current offset to a set location
 */
class OffsetAnimation extends Animation {

    final SwipeRefreshLayout refreshLayout;

    OffsetAnimation(SwipeRefreshLayout rl)
    {
        this.refreshLayout=rl;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // Linear step, for example from 0 to 100 at time 0.5 gives 50; when both ends are equal
        // the offset is 0.
        final int offset = refreshLayout.fromOffset != refreshLayout.toOffset
                ? (refreshLayout.fromOffset + (int)((refreshLayout.toOffset - refreshLayout.fromOffset) * interpolatedTime))
                : 0;
        int targetTop = offset - refreshLayout.target.getTop();
        final int currentTop = refreshLayout.target.getTop();
        // Clamps the change so that the resulting top is never below zero.
        if (targetTop + currentTop < 0) {
            targetTop = 0 - currentTop;
        }
        refreshLayout.setTargetOffsetTopAndBottom(targetTop);
    }
}
