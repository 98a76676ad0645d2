/*
 * Records the aroma installer as the chosen one: clears the fragment's expressSelected flag and
 * stores "aroma" under prefInstaller for InstallerConfirmListener to read.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

import flar2.elementalxkernel.utilities.Preferences;

class InstallerAromaListener implements View.OnClickListener {
    final UpdaterFragment fragment;
    InstallerAromaListener(UpdaterFragment fragment) { this.fragment = fragment; }
    public void onClick(View v) {
        fragment.expressSelected = false;
        Preferences.putPrefString("prefInstaller", "aroma");
    }
}
