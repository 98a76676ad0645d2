// Stand-in for the tutorial overlay library: one tutorial step drawn over the activity.
package com.showcase.tutorial.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.showcase.tutorial.view.target.ShowcaseTarget;

/**
 * An overlay added on top of the activity's content: it dims the screen, frames the target view's
 * on-screen rectangle, and shows a title, a message and a button. The button calls the listener
 * given to the builder; with no listener it hides the step. The overlay takes every touch outside
 * the button, so the screen below cannot be used while a step is shown.
 */
public class Showcase {

    private final Overlay overlay;
    private final TextView titleView;
    private final TextView messageView;
    private final Button button;

    Showcase(Activity activity, ShowcaseTarget target, CharSequence title, CharSequence message,
             final View.OnClickListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        overlay = new Overlay(activity, density);
        overlay.target = target;

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(24 * density);
        panel.setPadding(pad, pad, pad, pad);

        titleView = new TextView(activity);
        titleView.setTextSize(24);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFFFFFFFF);
        panel.addView(titleView);

        messageView = new TextView(activity);
        messageView.setTextSize(16);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setPadding(0, Math.round(8 * density), 0, Math.round(16 * density));
        panel.addView(messageView);

        button = new Button(activity);
        button.setText("OK");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT;
        panel.addView(button, buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    hide();
                }
            }
        });

        overlay.panel = panel;
        overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentTitle(title);
        setContentText(message);

        View content = activity.findViewById(android.R.id.content);
        ViewGroup parent = content instanceof ViewGroup
                ? (ViewGroup) content : (ViewGroup) activity.getWindow().getDecorView();
        overlay.setVisibility(View.GONE);
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        overlay.setVisibility(View.VISIBLE);
        overlay.bringToFront();
        overlay.invalidate();
    }

    public void hide() {
        overlay.setVisibility(View.GONE);
    }

    /** Shows the first step of a tutorial. */
    public void start() {
        show();
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setContentText(CharSequence text) {
        messageView.setText(text);
        messageView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTarget(ShowcaseTarget target) {
        overlay.target = target;
        overlay.rect.setEmpty();
        overlay.invalidate();
    }

    /**
     * The overlay view: draws the dim around the target and a frame over it, and keeps the text
     * panel on the half of the screen away from the target.
     */
    private static class Overlay extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {

        ShowcaseTarget target;
        View panel;
        final Rect rect = new Rect();
        private final Rect found = new Rect();
        private final int[] here = new int[2];
        private final int[] there = new int[2];
        private final Paint dim = new Paint();
        private final Paint frame = new Paint();
        private final float gap;

        Overlay(Context context, float density) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            dim.setColor(0xC0000000);
            frame.setColor(0xFF33B5E5);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3 * density);
            frame.setAntiAlias(true);
            gap = 6 * density;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            super.onDetachedFromWindow();
        }

        /** Finds the target's rectangle in this overlay's coordinates (empty when it cannot be seen). */
        private void findTarget(Rect out) {
            out.setEmpty();
            View view = target == null ? null : target.getView();
            if (view == null || view.getWindowToken() == null || view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            view.getLocationInWindow(there);
            getLocationInWindow(here);
            int left = there[0] - here[0];
            int top = there[1] - here[1];
            out.set(left, top, left + view.getWidth(), top + view.getHeight());
            out.inset(-Math.round(gap), -Math.round(gap));
        }

        @Override
        public boolean onPreDraw() {
            if (getVisibility() != VISIBLE) {
                return true;
            }
            findTarget(found);
            if (!found.equals(rect)) {
                rect.set(found);
                // The text goes to the half of the screen that the target is not in.
                int gravity = !rect.isEmpty() && rect.centerY() > getHeight() / 2 ? Gravity.TOP : Gravity.BOTTOM;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
                if (lp.gravity != gravity) {
                    lp.gravity = gravity;
                    panel.setLayoutParams(lp);
                }
                invalidate();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            if (rect.isEmpty()) {
                canvas.drawRect(0, 0, w, h, dim);
                return;
            }
            // The four dimmed bands around the target, each clipped to the overlay.
            int top = Math.max(0, Math.min(h, rect.top));
            int bottom = Math.max(top, Math.min(h, rect.bottom));
            int left = Math.max(0, Math.min(w, rect.left));
            int right = Math.max(left, Math.min(w, rect.right));
            canvas.drawRect(0, 0, w, top, dim);
            canvas.drawRect(0, bottom, w, h, dim);
            canvas.drawRect(0, top, left, bottom, dim);
            canvas.drawRect(right, top, w, bottom, dim);
            canvas.drawRect(rect, frame);
        }
    }
}
