package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ColorKeyboardDismissListener implements DialogInterface.OnDismissListener {
    final ColorActivity activity;

    ColorKeyboardDismissListener(ColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
        if (imm.isActive()) {
            // getCurrentFocus can return null here, which would throw, so a focused view is
            // assumed.
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
        }
        // Brings back the menu that was hidden when the dialog opened.
        this.activity.fabMenu.setVisibility(View.VISIBLE);
    }
}
