/*
 * Tap handler for the express radio button in the download dialog: it flags express on the
 * fragment and saves "express" as the installer preference read later during install.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class ExpressClickListener implements View.OnClickListener {
        private final UpdaterFragment fragment;

        ExpressClickListener(final UpdaterFragment updaterfragment) {
            fragment=updaterfragment;
        }

        public void onClick(View view) {
            fragment.expressSelected=true;
            Preferences.putPrefString("prefInstaller", "express");
        }
    }
