/*
 * Lays out one content view under a progress circle and turns a downward pull, on content scrolled
 * to its top, into a downward offset of that content. Touch events pass from onInterceptTouchEvent
 * and onTouchEvent into handleTouch, which starts a drag past the touch slop. The drag moves the
 * content at half the finger's speed, up to maxDistance, and scales the circle by offset over
 * triggerDistance. On release the layout either marks itself refreshing, posts
 * startRefreshRunnable and calls the listener, or shrinks the circle and slides the content back
 * to its resting top. The package-visible fields are left open to the animation and runnable
 * objects built here, each of which is given this layout.
 */
package flar2.elementalxkernel.MySwipeRefreshLayout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Pull-to-refresh container holding one content view (a list or scroll view).
 * Pulling down while the content is scrolled to its top moves the content down and grows a
 * progress circle above it. Releasing past the trigger distance starts a refresh: the listener's
 * onRefresh() is called, the content slides back and the circle spins over it until
 * setRefreshing(false). A shorter pull just slides back and shrinks the circle.
 */
public class SwipeRefreshLayout extends ViewGroup {

    /**
     * Listener for a refresh started by a pull.
     */
    public interface OnRefreshListener extends RefreshCallback {
    }

    /**
     * The content moves half as far as the finger: a 100 px pull past the drag start moves it 50
     * px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int CIRCLE_MARGIN_DP = 8;
    /**
     * These sizes are in dp and are converted to pixels in the constructor; at density 2 the
     * trigger is 144 px and the cap 240 px.
     */
    private static final int TRIGGER_DISTANCE_DP = 72;
    private static final int MAX_DISTANCE_DP = 120;

    // Used by the package's animations and runnables.
    View target;
    CircleView circleView;
    /**
     * These hold the start and current circle scale and the from and to tops of a slide; they are
     * set before the scale and offset animations start.
     */
    float startScale;
    float currentScale;
    int fromOffset;
    int toOffset;
    /** Offset of the content below its resting place (the top padding). */
    int currentOffset;
    /** Resting top of the content. */
    int targetOffset;
    /**
     * Set by a triggering release or by setRefreshing(true), and cleared by setRefreshing(false);
     * while it is set, canPull refuses new pulls.
     */
    boolean refreshing;
    final Animation scaleDownAnimation = new CircleScaleAnimation(this);
    final Animation.AnimationListener scaleDownListener = new ProgressResetListener(this);
    /**
     * Both the shrink and the slide use this length, the platform's medium animation time.
     */
    final int scaleDownDuration;
    final Interpolator interpolator = new DecelerateInterpolator(2f);

    private final Animation offsetAnimation = new OffsetAnimation(this);
    private final Animation.AnimationListener offsetResetListener = new OffsetResetListener(this);
    private final Runnable refreshRunnable = new RefreshRunnable(this);
    private final Runnable startRefreshRunnable = new StartRefreshRunnable(this);
    /**
     * Without a listener, a release never starts a refresh, however far the pull goes.
     */
    private RefreshCallback listener;

    private final int touchSlop;
    private final int circleDiameter;
    private final int circleMargin;
    private final int triggerDistance;
    private final int maxDistance;

    private boolean dragging;
    /**
     * -1 means no finger is tracked, and ACTION_MOVE events are skipped while findPointerIndex
     * cannot find the id.
     */
    private int activePointerId = -1;
    private float downY;
    private float dragStartY;
    private int dragStartOffset;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        float density = res.getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDownDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
        // The int cast truncates each pixel size.
        circleDiameter = (int) (CIRCLE_DIAMETER_DP * density);
        circleMargin = (int) (CIRCLE_MARGIN_DP * density);
        triggerDistance = (int) (TRIGGER_DISTANCE_DP * density);
        maxDistance = (int) (MAX_DISTANCE_DP * density);

        // The circle is added before any content child; enabling a custom drawing order makes
        // getChildDrawingOrder apply.
        circleView = new CircleView(context);
        addView(circleView, new LayoutParams(circleDiameter, circleDiameter));
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(RefreshCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets the four spinner colours from colour resource ids.
     */
    public void setColorSchemeResources(int color1, int color2, int color3, int color4) {
        Resources res = getResources();
        // The array order is the order CircleView cycles through while spinning, one colour per
        // turn.
        circleView.setColors(new int[]{res.getColor(color1), res.getColor(color2),
                res.getColor(color3), res.getColor(color4)});
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the spinning circle, or stops it and returns the content to its resting place.
     */
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            // A repeated true call does nothing, so refreshRunnable is posted once per refresh.
            if (!refreshing) {
                refreshing = true;
                circleView.setSpinning(true);
                // Posted so the offset animation runs once the layout is attached.
                post(refreshRunnable);
            }
            return;
        }
        // Pending runnables are removed first, so a start that was posted earlier cannot run after
        // the refresh has stopped.
        removeCallbacks(refreshRunnable);
        removeCallbacks(startRefreshRunnable);
        if (refreshing) {
            refreshing = false;
            circleView.setSpinning(false);
            // The circle shrinks from full size, the size it spins at.
            shrinkCircle(1f);
        }
        // During a drag the content stays under the finger; the release slides it back later.
        if (target != null && !dragging) {
            animateOffsetTo(target.getTop(), targetOffset);
        }
    }

    /**
     * offset is a change, not a position: the content moves by it, and currentOffset is read back
     * from the new top. With padding 0, top 30 and offset 20, the top becomes 50 and currentOffset
     * 50.
     */
    void setTargetOffsetTopAndBottom(int offset) {
        target.offsetTopAndBottom(offset);
        currentOffset = target.getTop() - getPaddingTop();
        positionCircle();
    }

    /**
     * Slides the content from top position {@code from} to {@code to}.
     */
    void animateOffsetTo(int from, int to) {
        // With no content or a zero distance nothing is started, so offsetResetListener is not
        // attached or run.
        if (target == null || from == to) {
            return;
        }
        fromOffset = from;
        toOffset = to;
        offsetAnimation.reset();
        offsetAnimation.setDuration(scaleDownDuration);
        offsetAnimation.setInterpolator(interpolator);
        offsetAnimation.setAnimationListener(offsetResetListener);
        // Run on the content, as the circle's scale animation runs on this layout.
        target.startAnimation(offsetAnimation);
    }

    /**
     * Sets the circle to the start scale at once, then runs the shrink on this layout with
     * scaleDownListener attached.
     */
    private void shrinkCircle(float from) {
        startScale = from;
        circleView.setScale(from);
        scaleDownAnimation.reset();
        scaleDownAnimation.setDuration(scaleDownDuration);
        scaleDownAnimation.setInterpolator(interpolator);
        scaleDownAnimation.setAnimationListener(scaleDownListener);
        startAnimation(scaleDownAnimation);
    }

    /**
     * Keeps the first child that is not the circle; once set, target is not replaced when the
     * children change.
     */
    private void ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != circleView) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
    }

    private void positionCircle() {
        int left = (getWidth() - circleDiameter) / 2;
        // Centred in the gap above the pulled content, but never above the margin.
        int top = getPaddingTop() + Math.max(circleMargin, (currentOffset - circleDiameter) / 2);
        circleView.layout(left, top, left + circleDiameter, top + circleDiameter);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The circle is drawn last, over the content.
        int circleIndex = indexOfChild(circleView);
        // With 3 children and the circle at index 0, i=0 and i=1 return 1 and 2, and i=2 returns
        // 0, so the circle is drawn last.
        if (circleIndex < 0 || i < circleIndex) {
            return i;
        }
        return i == childCount - 1 ? circleIndex : i + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (target != null) {
            // The content is given exactly the space inside the padding, whatever size it asks
            // for.
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        circleView.measure(MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // targetOffset is the resting top of the content, which is the top padding.
        targetOffset = getPaddingTop();
        ensureTarget();
        if (target != null) {
            // A layout pass keeps the current pull, so relayout during a drag or a refresh leaves
            // the content where it was.
            int top = getPaddingTop() + currentOffset;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
                    top + target.getMeasuredHeight());
        }
        positionCircle();
    }

    private boolean canPull() {
        ensureTarget();
        // canScrollVertically(-1) is true while the content can still scroll up, so a pull is only
        // taken once the content is at its top.
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        handleTouch(ev);
        // True only after handleTouch has seen a downward move past the slop, so taps and small
        // moves stay with the content.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once dragging has started, events keep being handled here even if canPull would now
        // refuse.
        if (!dragging && !canPull()) {
            return false;
        }
        handleTouch(ev);
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float y = ev.getY(index);
                // Only downward movement counts, because y grows downwards. With a slop of 16 and
                // a touch down at 100, a move to 117 starts the drag.
                if (!dragging && y - downY > touchSlop) {
                    startDrag(y);
                }
                if (dragging) {
                    dragTo(y);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // Continue with another finger from where the content is now.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    downY = ev.getY(newIndex);
                    dragStartY = downY;
                    dragStartOffset = currentOffset;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag like a lift, but release(false) never starts a refresh.
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                activePointerId = -1;
                break;
        }
    }

    private void startDrag(float y) {
        dragging = true;
        // Stop any slide back or shrink still running; the pull continues from where they left.
        target.clearAnimation();
        clearAnimation();
        // The offset is read from the real top, since a stopped slide may have left the content
        // partway.
        currentOffset = target.getTop() - getPaddingTop();
        dragStartOffset = currentOffset;
        dragStartY = y;
    }

    private void dragTo(float y) {
        // With dragStartOffset 0 and the finger 300 px below dragStartY, the offset is 150; it is
        // clamped to 0..maxDistance, so with a 240 cap a 600 px pull stops at 240.
        int offset = dragStartOffset + (int) ((y - dragStartY) * DRAG_RATE);
        offset = Math.max(0, Math.min(maxDistance, offset));
        setTargetOffsetTopAndBottom(offset - currentOffset);
        // The scale reaches 1 at triggerDistance and stays there beyond it: with a 144 px trigger,
        // an offset of 72 gives 0.5.
        currentScale = Math.min(1f, offset / (float) triggerDistance);
        circleView.setScale(currentScale);
    }

    private void release(boolean up) {
        // A refresh starts only on a real lift, with no refresh running, a listener set and the
        // content pulled at least triggerDistance.
        if (up && !refreshing && listener != null && currentOffset >= triggerDistance) {
            refreshing = true;
            circleView.setSpinning(true);
            // Touch handling runs on the UI thread, so this posted runnable runs after onRefresh
            // has returned.
            post(startRefreshRunnable);
            listener.onRefresh();
        } else {
            shrinkCircle(currentScale);
            // The slide goes from the content's current top (offset plus padding) back to
            // targetOffset.
            animateOffsetTo(currentOffset + getPaddingTop(), targetOffset);
        }
    }
}
