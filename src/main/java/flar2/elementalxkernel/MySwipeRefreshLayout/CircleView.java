package flar2.elementalxkernel.MySwipeRefreshLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * The progress circle: a light disc with a coloured arc.
 * While pulling, the disc grows with the scale and the arc fills up to show how far the pull has
 * gone. While spinning, the disc is drawn at full size and the arc rotates, changing colour on
 * every turn.
 */
class CircleView extends View {

    /**
     * Length of one turn in milliseconds. The sweep cycle, the rotation and the colour change all
     * follow it.
     */
    private static final long TURN_MILLIS = 1200;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Must never be empty: onDraw reads colors[0] and takes the index modulo the length.
     */
    private int[] colors = {0xFF33B5E5};
    private float scale;
    private boolean spinning;

    CircleView(Context context) {
        super(context);
        discPaint.setColor(0xFFFAFAFA);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * Sets the pull progress, 0 (hidden) to 1 (full size, arc closed).
     */
    void setScale(float scale) {
        // Clamped, so a pull past the trigger distance never draws larger than the view.
        this.scale = Math.max(0f, Math.min(1f, scale));
        invalidate();
    }

    void setSpinning(boolean spinning) {
        this.spinning = spinning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = spinning ? 1f : scale;
        if (size <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller side, scaled. For example, a 60px view at size 0.5 gives radius 15.
        float radius = Math.min(cx, cy) * size;
        canvas.drawCircle(cx, cy, radius, discPaint);

        float arcRadius = radius * 0.6f;
        arcPaint.setStrokeWidth(radius * 0.2f);
        arcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        if (spinning) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // For example, now = 1800 gives 600 / 1200 = 0.5.
            float phase = (now % TURN_MILLIS) / (float) TURN_MILLIS;
            // The arc grows and shrinks once per turn while it rotates.
            float sweep = 60f + 200f * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
            arcPaint.setColor(colors[(int) ((now / TURN_MILLIS) % colors.length)]);
            // Two full rotations per turn, starting from the top (-90°).
            canvas.drawArc(arcBounds, phase * 720f - 90f, sweep, false, arcPaint);
            // Redraws every frame only while spinning is true.
            postInvalidateOnAnimation();
        } else {
            arcPaint.setColor(colors[0]);
            // At scale 1 the arc reaches 330°; at 0.5 it reaches 165°.
            canvas.drawArc(arcBounds, -90f, 330f * scale, false, arcPaint);
        }
    }
}
