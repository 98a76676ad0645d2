/*
 * Treats a key-down of Enter as a commit. The view goes to the activity's applyEditedValue, the
 * soft keyboard is hidden and the event is consumed.
 */
package flar2.elementalxkernel.fragments;

import android.content.Context;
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
        // Acts only on key-down of Enter. Everything else passes through.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        this.activity.applyEditedValue(v);
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning true keeps the Enter press from reaching further handlers or the field's
        // default handling.
        return true;
    }
}
