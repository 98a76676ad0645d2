/*
 * Shrinks the layout's circle view by moving its scale linearly from the layout's startScale to
 * zero. startScale is read on every frame, so it has to be set before the animation starts.
 */
package flar2.elementalxkernel.MySwipeRefreshLayout;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class CircleScaleAnimation extends  Animation {

    final SwipeRefreshLayout refreshLayout;

    CircleScaleAnimation(SwipeRefreshLayout rl)
    {
        this.refreshLayout=rl;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // For example, a startScale of 1 at interpolatedTime 0.25 gives 0.75.
        float scale = refreshLayout.startScale + ((0 - refreshLayout.startScale)
                * interpolatedTime);

       refreshLayout.circleView.setScale(scale);
    }
}
