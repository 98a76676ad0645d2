// Stand-in for the floating action button library: a menu of action buttons behind one toggle button.
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical column: the buttons declared inside it, then a main button it creates itself at the
 * bottom. The declared buttons stay hidden until the main button is tapped (expand); a second
 * tap or collapse() hides them again.
 */
public class FloatingActionsMenu extends LinearLayout {

    private FloatingActionButton mainButton;
    private boolean expanded;

    public FloatingActionsMenu(Context context) {
        super(context);
        init(context);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
        mainButton = new FloatingActionButton(context);
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The declared buttons were added after the main one; move the main one below them.
        removeView(mainButton);
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setExpanded(false);
    }

    /** Hides the menu's buttons, leaving only the main button. */
    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expand) {
        // Buttons appear or vanish at once, unlike the library, which animates expanding and
        // collapsing.
        expanded = expand;
        int margin = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(expand ? VISIBLE : GONE);
                ((LayoutParams) child.getLayoutParams()).bottomMargin = margin;
            }
        }
        mainButton.setRotation(expand ? 45f : 0f);
    }
}
