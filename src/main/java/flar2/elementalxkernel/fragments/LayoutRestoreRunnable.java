/*
 * Posted 250 ms after KeyboardVisibilityListener sees the keyboard close. It shows the floating
 * menu and clears the flag, so the menu is restored once per hide.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class LayoutRestoreRunnable implements Runnable {
    final KeyboardVisibilityListener listener;

    LayoutRestoreRunnable(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.fabMenu.setVisibility(View.VISIBLE);
        this.listener.activity.fabHiddenByKeyboard = false;
    }
}
