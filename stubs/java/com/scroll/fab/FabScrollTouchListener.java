// Stand-in for the scroll-aware floating button helper: hides a FloatingActionsMenu while its list is dragged.
package com.scroll.fab;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Touch listener for a scrolling view: on a drag the menu is collapsed and hidden with the hide
 * animation; when the finger lifts (or the gesture is cancelled) a menu hidden this way comes back
 * with the show animation. Never consumes the event, so the view still scrolls.
 */
public class FabScrollTouchListener implements View.OnTouchListener {

    private final FloatingActionsMenu menu;
    private final int showAnimRes;
    private final int hideAnimRes;
    private boolean hiddenByDrag;

    public FabScrollTouchListener(FloatingActionsMenu menu, int showAnimRes, int hideAnimRes) {
        this.menu = menu;
        this.showAnimRes = showAnimRes;
        this.hideAnimRes = hideAnimRes;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!hiddenByDrag && menu.getVisibility() == View.VISIBLE) {
                    hiddenByDrag = true;
                    menu.collapse();
                    Animation hide = AnimationUtils.loadAnimation(menu.getContext(), hideAnimRes);
                    hide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (hiddenByDrag) {
                                menu.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    menu.startAnimation(hide);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hiddenByDrag) {
                    hiddenByDrag = false;
                    menu.setVisibility(View.VISIBLE);
                    menu.startAnimation(AnimationUtils.loadAnimation(menu.getContext(), showAnimRes));
                }
                break;
            default:
                break;
        }
        return false;
    }
}
