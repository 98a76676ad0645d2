/*
 * Selects all of the blue field's text when it gains focus, so typing replaces it. On any other
 * focus change it passes the view to the activity's applyEditedValue and hides the soft keyboard.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BlueFieldFocusListener implements View.OnFocusChangeListener {
    final ColorActivity activity;
    final InputMethodManager inputManager;

    BlueFieldFocusListener(ColorActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Tests the blue field's own focus rather than the hasFocus argument, so the branch
        // depends on that field alone.
        if (this.activity.blueEditText.hasFocus()) {
            this.activity.blueEditText.selectAll();
            return;
        }
        this.activity.applyEditedValue(v);
        // A keyboard the user opened explicitly stays open.
        this.inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
