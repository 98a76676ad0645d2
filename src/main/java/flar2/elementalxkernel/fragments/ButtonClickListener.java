/*
 * Forwards each tap on the update button to the fragment's onButtonClick, which picks the action
 * from its current download state.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
        private final UpdaterFragment fragment;

        ButtonClickListener(final UpdaterFragment updaterfragment) {
            fragment=updaterfragment;
        }

        public void onClick(final View arg0) {
            fragment.onButtonClick(arg0);
        }
    }
