/*
 * Sends every click on the view it is attached to straight to the fragment's onButtonClick
 * handler.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final UpdaterFragment fragment;
    ActionClickListener(UpdaterFragment f) { fragment = f; }
    public void onClick(View v) { fragment.onButtonClick(v); }
}
