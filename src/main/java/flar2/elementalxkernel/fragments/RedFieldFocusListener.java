/*
 * When the red field gains focus, all of its text is selected. Any other focus change applies the
 * edited value through the activity and hides the keyboard.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RedFieldFocusListener implements View.OnFocusChangeListener {
    final ColorActivity activity;
    final InputMethodManager inputManager;

    RedFieldFocusListener(ColorActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The branch follows the red field's own focus, not the hasFocus argument.
        if (this.activity.redEditText.hasFocus()) {
            this.activity.redEditText.selectAll();
            return;
        }
        this.activity.applyEditedValue(v);
        // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly.
        this.inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
