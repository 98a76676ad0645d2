package flar2.elementalxkernel;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Install button of the busybox warning: opens a busybox installer in the app store, or on its
 * web page when no store app handles market links.
 */
class InstallBusyboxClickListener implements DialogInterface.OnClickListener {
    /**
     * Package id of the installer, shared by the store link and the web link.
     */
    private static final String INSTALLER_PACKAGE = "stericson.busybox";

    final MainActivity activity;

    InstallBusyboxClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The market: scheme works only if a store app is installed. Otherwise
            // ActivityNotFoundException falls through to the web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + INSTALLER_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            try {
                // This needs a browser.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + INSTALLER_PACKAGE)));
            } catch (ActivityNotFoundException e2) {
                // No store and no browser: nothing can open it.
            }
        }
    }
}
