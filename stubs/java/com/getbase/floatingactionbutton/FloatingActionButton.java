// Stand-in for the floating action button library: one round action button.
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** An ImageButton drawn on a filled circle. */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // The colour is fixed here; the library reads it from XML attributes.
        circle.getPaint().setColor(0xFF33B5E5);
        setBackgroundDrawable(circle);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
