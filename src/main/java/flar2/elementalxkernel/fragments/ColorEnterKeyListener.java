package flar2.elementalxkernel.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ColorEnterKeyListener implements View.OnKeyListener {
    final ColorActivity activity;

    ColorEnterKeyListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key-down of keycode 66, which is KEYCODE_ENTER. Everything else passes
        // through.
        if (event.getAction() != 0 || keyCode != 66) {
            return false;
        }
        this.activity.applyEditedValue(v);
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
        // Returning true consumes Enter, so the field does not receive a newline.
        return true;
    }
}
