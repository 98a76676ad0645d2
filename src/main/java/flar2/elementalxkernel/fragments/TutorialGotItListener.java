/*
 * Hides the first-run tutorial overlay and returns the voltage list to full opacity, undoing the
 * 0.4 dimming.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class TutorialGotItListener implements View.OnClickListener {
    final VoltageFragment fragment;
    TutorialGotItListener(VoltageFragment f) { fragment = f; }
    public void onClick(View view) {
        fragment.listView.setAlpha(1f);
        fragment.tutorial.hide();
    }
}
