/*
 * On confirmation, starts the install with whatever installer name is stored under prefInstaller,
 * such as "aroma" from InstallerAromaListener.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

import flar2.elementalxkernel.utilities.Preferences;

class InstallerConfirmListener implements DialogInterface.OnClickListener {
    final UpdaterFragment fragment;
    InstallerConfirmListener(UpdaterFragment f) { fragment = f; }
    public void onClick(DialogInterface dialog, int id) {
        fragment.handleInstall(Preferences.getPrefString("prefInstaller"));
    }
}
