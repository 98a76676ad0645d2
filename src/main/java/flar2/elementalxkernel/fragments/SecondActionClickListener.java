/*
 * Passes each click, with the clicked view, to the fragment's onButtonClick, the same path
 * ActionClickListener uses.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final UpdaterFragment fragment;
    SecondActionClickListener(UpdaterFragment f) { fragment = f; }
    public void onClick(View v) { fragment.onButtonClick(v); }
}
