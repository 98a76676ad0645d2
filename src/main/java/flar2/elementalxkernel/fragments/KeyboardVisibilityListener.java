package flar2.elementalxkernel.fragments;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ColorActivity activity;
    final View view;

    KeyboardVisibilityListener(ColorActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.view.getWindowVisibleDisplayFrame(r);
        // A large gap between the root view and the visible frame means the soft keyboard is shown
        if (this.view.getRootView().getHeight() - (r.bottom - r.top) > 500) {
            if (this.activity.fabMenu.getVisibility() == View.VISIBLE) {
                this.activity.fabMenu.setVisibility(View.GONE);
                // The flag records that the menu was hidden by this listener, so it is
                // restored only then.
                this.activity.fabHiddenByKeyboard = true;
            }
        } else if (this.activity.fabHiddenByKeyboard) {
            // The 250 ms delay lets the layout settle after the keyboard closes before the menu
            // returns.
            new Handler().postDelayed(new LayoutRestoreRunnable(this), 250);
        }
    }
}
