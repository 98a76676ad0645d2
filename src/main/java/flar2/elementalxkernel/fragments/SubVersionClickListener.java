package flar2.elementalxkernel.fragments;

import android.view.View;

/**
 * AOSP and CAF radio buttons: the AOSP/CAF choice is handled by the fragment.
 */
class SubVersionClickListener implements View.OnClickListener {
    final UpdaterFragment fragment;
    SubVersionClickListener(UpdaterFragment f) { fragment = f; }
    /**
     * The clicked view is passed on, so the fragment can tell which button fired.
     */
    public void onClick(View v) { fragment.checkSelectedKernel(v); }
}
