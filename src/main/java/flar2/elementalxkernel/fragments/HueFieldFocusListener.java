/*
 * Selects all of the hue field's text on focus. When focus moves elsewhere, it applies the edited
 * value through the activity and hides the soft keyboard.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HueFieldFocusListener implements View.OnFocusChangeListener {
    final ColorActivity activity;
    final InputMethodManager inputManager;

    HueFieldFocusListener(ColorActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the hue field's own focus rather than the hasFocus argument to pick the branch.
        if (this.activity.hueEditText.hasFocus()) {
            this.activity.hueEditText.selectAll();
            return;
        }
        this.activity.applyEditedValue(v);
        // An explicitly requested keyboard is left open.
        this.inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
