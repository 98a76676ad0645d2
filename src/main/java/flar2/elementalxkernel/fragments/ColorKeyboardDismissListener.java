package flar2.elementalxkernel.fragments;

import android.content.Context;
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
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view in the activity there is no window token to hide the keyboard from.
        if (imm.isActive() && this.activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
        }
        // Brings back the menu that was hidden when the dialog opened.
        this.activity.fabMenu.setVisibility(View.VISIBLE);
    }
}
