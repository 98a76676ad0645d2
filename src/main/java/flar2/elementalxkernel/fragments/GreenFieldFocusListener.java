/*
 * When the green field gains focus, its whole text is selected. On any other focus change the view
 * goes to the activity's applyEditedValue and the soft keyboard is hidden.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GreenFieldFocusListener implements View.OnFocusChangeListener {
    final ColorActivity activity;
    final InputMethodManager inputManager;

    GreenFieldFocusListener(ColorActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The green field's own focus state, not the hasFocus argument, decides which branch runs.
        if (this.activity.greenEditText.hasFocus()) {
            this.activity.greenEditText.selectAll();
            return;
        }
        this.activity.applyEditedValue(v);
        // Hides the keyboard only if it was shown implicitly.
        this.inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
