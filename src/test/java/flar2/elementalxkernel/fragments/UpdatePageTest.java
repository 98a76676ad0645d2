/*
 * Robolectric tests of what the Update page shows and checks, run against the server replies that
 * UpdateTest serves. They cover the device, kernel and latest-version fields and the prefs the
 * page stores, and fetch results that arrive after the page is gone. They also cover the
 * no-network and Wi-Fi-only rules, device and sub-version detection from /system/build.prop with
 * the not-supported dialog, and how switching between AOSP and CAF changes the URLs. The device is
 * set through setNode and the running kernel through the os.version system property.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40: the Update page against the update server's stand-in. */
public class UpdatePageTest extends UpdateTest {

    @Test
    public void pageShowsPhoneKernelAndTheServersLatestVersion() throws Exception {
        open("Update available");
        until(() -> page.changelog != null);
        assertEquals("Nexus5 Android 15", text(R.id.textView2));
        assertEquals(KERNEL, text(R.id.textView4));
        assertEquals("ElementalX-N5-6.00", text(R.id.textView6));
        assertTrue(activity.findViewById(R.id.button).isEnabled());
        assertEquals(BASE + "AOSP/", Preferences.getPrefString("prefCheckVersion"));
        assertEquals("ElementalX-N5-6.00", Preferences.getPrefString("prefLatestVersion"));
        assertEquals("ElementalX-N5-6.00", Preferences.getPrefString("prefDownloadFileName"));
        assertTrue(page.changelog.contains("stand-in changelog: AOSP build\n"));
        assertTrue(page.shareItem.isVisible());
        // The page's setup is expected to leave an executable reboot file in the app's files dir.
        assertTrue(new File(activity.getFilesDir(), "reboot").canExecute());

        // A version text without "E" becomes the file name unchanged. The aroma installer adds no
        // suffix to the URL, which gives the URL 6.01.zip.
        page.onVersionReceived("6.01");                // a version text with no "E" is kept whole
        assertEquals("6.01", Preferences.getPrefString("prefDownloadFileName"));
        assertEquals("https://kernel-updates.example/kernels/Nexus5/15/AOSP/6.01.zip", page.buildDownloadUrl("aroma"));
    }

    @Test
    public void fetchesThatFailAfterThePageWasLeftGiveTheNotAvailableText() throws Exception {
        open("Update available");
        openPage(activity, "Dashboard");
        // Both fetches start after the page was left and point at a URL with no reply, so each
        // field falls back to "Not available".
        new ChangelogFetchTask(page).execute("http://updates.example/none");
        new ChecksumFetchTask(page).execute("http://updates.example/none");
        until(() -> "Not available".equals(page.checksum));
        assertEquals("Not available", page.changelog);
    }

    @Test
    public void theButtonFollowsTheVersionTheServerGives() throws Exception {
        // The running kernel is the latest: still installable again.
        System.setProperty("os.version", "ElementalX-N5-6.00");
        open("Latest version installed");
        assertTrue(activity.findViewById(R.id.button).isEnabled());
        // A Nexus 7: the server has no kernels for it, so "Not available" and no install, no share.
        setNode("/system/build.prop", "ro.product.device=flo\nro.build.id=LMY48B");
        open("Not compatible");
        assertEquals("Not available", text(R.id.textView6));
        assertEquals("Nexus7", Preferences.getPrefString("prefDeviceName"));
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        assertFalse(page.shareItem.isVisible());
    }

    @Test
    public void withoutNetworkOrOffWifiItSaysSoAndASwipeChecksAgain() throws Exception {
        launch();
        // network(-1) stands for having no connection at all. No check runs, so prefLatestVersion
        // is never stored.
        network(-1);
        openUpdate();
        until(() -> button().equals("No network connection"));
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNull(Preferences.getPrefString("prefLatestVersion"));

        // Wi-Fi only, on Wi-Fi: a swipe checks again.
        Preferences.putPrefBoolean("prefWiFi", true);
        network(ConnectivityManager.TYPE_WIFI);
        swipe(page.swipeContainer);
        until(() -> button().equals("Update available"));
        assertEquals("ElementalX-N5-6.00", Preferences.getPrefString("prefLatestVersion"));

        // Wi-Fi only, on mobile data: no check.
        network(ConnectivityManager.TYPE_MOBILE);
        // The toast record is cleared so the assertion below sees only the toast from this swipe.
        ShadowToast.reset();
        swipe(page.swipeContainer);
        until(() -> button().equals("No network connection"));
        assertEquals("Updates are set to Wi-Fi only", ShadowToast.getTextOfLatestToast());
        // A refused check leaves downloadState at 0.
        assertEquals(0, page.downloadState);
    }

    @Test
    public void buildPropPicksTheSubVersionAndAnIncompatiblePhoneGetsItsDialog() throws Exception {
        // A CAF ROM (beanstalk) on the Nexus 5: the CAF button comes checked and CAF's kernel is offered.
        setNode("/system/build.prop", "ro.product.device=hammerhead\nro.build.display.id=beanstalk_hammerhead");
        open("Update available");
        // A supported CAF ROM gets no dialog; the CAF radio button starts checked and the CAF
        // kernel name is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonCAF)).isChecked());
        assertEquals("ElementalX-N5-CAF-6.00", text(R.id.textView6));

        // An HTC One M8 on CyanogenMod: not supported; its Close marks the button.
        setNode("/system/build.prop", "ro.product.device=m8\nro.build.display.id=cm_m8 cyanogenmod");
        launch();
        openUpdate();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not supported", shadowOf(d).getTitle().toString());
        // The negative button is the dialog's Close. Pressing it stores "incompatible" as
        // prefSubVersion, disables the button and hides the CAF choice.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not compatible", button());
        assertEquals(0, page.downloadState);
        assertEquals("incompatible", Preferences.getPrefString("prefSubVersion"));
        assertEquals(View.GONE, activity.findViewById(R.id.radioButtonCAF).getVisibility());

        // A phone not in the known list is not supported either.
        setNode("/system/build.prop", "ro.product.device=generic");
        launch();
        openUpdate();
        // assertNotSame ensures the generic device raises a dialog of its own, not the one left
        // from the previous launch.
        assertNotSame(d, dialog());
        assertEquals("Not supported", title(dialog()));
    }

    @Test
    public void theAospCafChoiceChangesTheUrlsAndChecksAgain() throws Exception {
        open("Update available");
        // Clicking a radio button stores the sub-version, rebuilds the changelog, checksum and
        // version URLs under that folder, and checks again, without opening a download dialog.
        activity.findViewById(R.id.radioButtonCAF).performClick();
        until(() -> text(R.id.textView6).equals("ElementalX-N5-CAF-6.00"));
        assertEquals("CAF", Preferences.getPrefString("prefSubVersion"));
        assertEquals(BASE + "CAF/changelog", Preferences.getPrefString("prefCheckChangelog"));
        assertEquals(BASE + "CAF/checksum", Preferences.getPrefString("prefChecksum"));
        assertEquals("ElementalX-N5-CAF-6.00", Preferences.getPrefString("prefDownloadFileName"));
        assertNull("no download dialog", ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.radioButtonAOSP).performClick();
        until(() -> text(R.id.textView6).equals("ElementalX-N5-6.00"));
        assertEquals(BASE + "AOSP/", Preferences.getPrefString("prefCheckVersion"));
    }
}
