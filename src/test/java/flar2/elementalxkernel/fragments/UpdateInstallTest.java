/*
 * Robolectric tests of the Update page's download-and-install path, built on UpdateTest's page,
 * activity and helpers. Two shadows make Robolectric's DownloadManager report a local filename and
 * place a public-directory download under /sdcard. `deliver` reads the request the page queued,
 * fetches bytes from the request's host and path, writes them to its destination, marks the
 * request successful, waits for the page's checksum, and then sends the completion broadcast. The
 * tests check the request's fields, the recovery command file, the su log and reboot record, and
 * which dialog follows each outcome.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41: download (the host's DownloadManager), checksum, recovery command and reboot. */
@Config(shadows = {UpdateInstallTest.Downloads.class, UpdateInstallTest.LegacyRequest.class})
public class UpdateInstallTest extends UpdateTest {
    // DIR is the download folder under the /sdcard root set in `sdcard()`. COMMAND is the start of
    // the expected recovery command file, and each test appends the zip name to it.
    static final String DIR = "/sdcard/ElementalX/";
    static final String COMMAND = "boot-recovery\n--update_package=" + DIR;

    /** The phone's DownloadManager as this app (targetSdk 22) sees it: Robolectric's, which also
     *  gives the COLUMN_LOCAL_FILENAME that the app reads (the downloaded file's path). */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query q) {
            return new CursorWrapper(super.query(q)) {
                @Override
                public String getString(int i) {
                    return i != getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME) ? super.getString(i)
                            : Uri.parse(super.getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                }
            };
        }
    }

    /** ... and that puts a download in any public folder, as Android does for a legacy-storage app. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The Request being shadowed, returned from the setter so the app's builder chain keeps
         * working.
         */
        @RealObject DownloadManager.Request real;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String sub) {
            // The folder is resolved against the public directory that `sdcard()` sets, so the
            // destination ends up under /sdcard, where DIR points.
            setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dir), sub);
            return real;
        }
    }

    /** The phone's external storage is its /sdcard. */
    @Before
    public void sdcard() {
        // Both the general and the public directory are pointed at /sdcard, so either lookup the
        // app makes gives the same root.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("/sdcard"));
    }

    Downloads downloads() {
        // The shadow of this activity's DownloadManager; its request count shows whether any
        // download was queued.
        return Shadow.extract(activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    LegacyRequest request() {
        // Looks up the request by page.downloadId, the id the page keeps for its current download.
        return Shadow.extract(downloads().getRequest(page.downloadId));
    }

    /** Plays the download: the file from the update server's stand-in (the request's host and path,
     *  spoiled if asked) lands where the request says, then the completion broadcast. */
    void deliver(boolean spoiled) throws Exception {
        Uri uri = request().getUri();
        byte[] zip;
        // Only host and path are kept, so the request's https URI is fetched over plain http from
        // the same host and path.
        try (InputStream in = new URL("http://" + uri.getHost() + uri.getPath()).openStream()) {
            zip = in.readAllBytes();
        }
        // Flipping the low bit of the middle byte is enough to make the file's checksum differ
        // from the expected one.
        if (spoiled) zip[zip.length / 2] ^= 1;
        Files.write(Paths.get(request().getDestination().getPath()), zip);
        request().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Waiting for a non-null checksum ensures the completion broadcast is handled with a
        // checksum to compare; the test where the checksum never arrives skips this wait.
        until(() -> page.checksum != null);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper runs the broadcast receiver and whatever it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's update button opens the download dialog (with the changelog once it came). */
    AlertDialog downloadDialog() throws Exception {
        open("Update available");
        // Waiting for the changelog before pressing the button lets the dialog show it.
        until(() -> page.changelog != null);
        click(activity.findViewById(R.id.button));
        AlertDialog d = dialog();
        assertEquals("Download and install", title(d));
        return d;
    }

    @Test
    public void expressWithAutoRebootDownloadsChecksAndFlashesThroughRecovery() throws Exception {
        AlertDialog d = downloadDialog();
        assertTrue(((TextView) d.findViewById(R.id.downloadalert_changelog)).getText().toString()
                .contains("stand-in changelog: AOSP build"));
        click(d.findViewById(R.id.custom_button));
        // Pressing custom and then express leaves express chosen; prefInstaller records the last
        // choice.
        click(d.findViewById(R.id.express_button));
        click(d.findViewById(R.id.autoreboot_checkbox));
        assertEquals("express", Preferences.getPrefString("prefInstaller"));
        assertTrue(Preferences.getPrefBoolean("prefAutoReboot"));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("https://kernel-updates.example/kernels/Nexus5/15/AOSP/ElementalX-N5-6.00-express.zip",
                request().getUri().toString());
        assertEquals(DIR + "ElementalX-N5-6.00-express.zip", request().getDestination().getPath());
        assertEquals("ElementalX-N5-6.00", request().getTitle().toString());
        assertFalse(request().getAllowedOverRoaming());
        // Pressing the page's button again while the download runs only shows a toast.
        click(activity.findViewById(R.id.button));
        assertEquals("Downloading…", ShadowToast.getTextOfLatestToast());

        deliver(false);
        until(() -> state("reboots").contains("reboot recovery"));
        assertEquals(COMMAND + "ElementalX-N5-6.00-express.zip", node("/cache/recovery/command"));
        // The su log must show sync, then the app's own reboot executable in its files dir with
        // the recovery argument, in that order.
        assertTrue(state("su.log"), state("su.log").matches("(?s).*\nsync\n.*\n" + activity.getFilesDir() + "/reboot recovery\n.*"));
        assertEquals("Rebooting to recovery", title(dialog()));
    }

    @Test
    public void customWithoutAutoRebootAsksAfterTheDownloadThenReboots() throws Exception {
        AlertDialog d = downloadDialog();
        click(d.findViewById(R.id.custom_button));
        assertEquals("aroma", Preferences.getPrefString("prefInstaller"));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://kernel-updates.example/kernels/Nexus5/15/AOSP/ElementalX-N5-6.00.zip",
                request().getUri().toString());

        deliver(false);
        d = dialog();
        assertEquals("Download complete", title(d));
        assertTrue(exists(DIR + "ElementalX-N5-6.00.zip"));
        // Without auto-reboot nothing has rebooted yet; the reboot waits for the positive button
        // of "Download complete".
        assertEquals("", state("reboots"));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        until(() -> state("reboots").contains("reboot recovery"));
        assertEquals(COMMAND + "ElementalX-N5-6.00.zip", node("/cache/recovery/command"));
    }

    @Test
    public void aWrongChecksumDeletesTheFileAndSaysTheDownloadFailed() throws Exception {
        click(downloadDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        deliver(true);
        AlertDialog d = dialog();
        assertEquals("Download failed", title(d));
        assertFalse(exists(DIR + "ElementalX-N5-6.00-express.zip"));
        assertFalse(exists("/cache/recovery/command"));
        // downloadState is 2 after a failed download, 1 while one is running, and 0 on a page with
        // no download.
        assertEquals(2, page.downloadState);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Download and install", title(dialog()));
        // Four simulated seconds pass to show that no delayed reboot follows the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("", state("reboots"));
    }

    @Test
    public void aDownloadDoneBeforeItsChecksumCameSaysTheDownloadFailed() throws Exception {
        AlertDialog d = downloadDialog();
        // An executor that drops every task, so the checksum fetch never returns and page.checksum
        // stays null.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });   // the checksum's fetch does not come back
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        Files.write(Paths.get(request().getDestination().getPath()), new byte[]{1});
        request().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download failed", title(dialog()));
        assertFalse(exists(DIR + "ElementalX-N5-6.00-express.zip"));
    }

    @Test
    public void aDownloadEndingAfterThePageWasMadeAgainIsNoCrash() throws Exception {
        click(downloadDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        LegacyRequest r = request();
        openPage(activity, "Dashboard");
        // The new page never fetched this download's checksum, yet receives the completion
        // broadcast; the test only asserts that the page is still added.
        openUpdate();                                  // a new page, without the download's checksum
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isAdded());
    }

    @Test
    public void aDownloadStillRunningWaitsAndAFailedOneSaysSo() throws Exception {
        click(downloadDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // A broadcast for a request still RUNNING changes nothing: the download dialog remains and
        // downloadState stays 1.
        request().setStatus(DownloadManager.STATUS_RUNNING);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download and install", title(dialog()));
        assertEquals(1, page.downloadState);
        request().setStatus(DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download failed", title(dialog()));
        assertEquals(2, page.downloadState);
        assertFalse(exists("/cache/recovery/command"));
    }

    @Test
    public void aDownloadedFileIsOfferedAgainOrFlashedAndTheCountdownCanBeCancelled() throws Exception {
        new File(DIR).mkdirs();
        // With the zip already in DIR, pressing install queues no request and shows "Already
        // downloaded" instead.
        Files.write(Paths.get(DIR + "ElementalX-N5-6.00-express.zip"), new byte[]{1});
        AlertDialog d = downloadDialog();
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Already downloaded", title(dialog()));
        assertEquals(0, downloads().getRequestCount());

        click(activity.findViewById(R.id.button));
        d = dialog();
        click(d.findViewById(R.id.autoreboot_checkbox));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        d = dialog();
        assertEquals("Rebooting to recovery", title(d));
        // The recovery command is written before the countdown ends, so it is already in place
        // when Cancel is pressed.
        until(() -> exists("/cache/recovery/command") && node("/cache/recovery/command").contains("--update"));
        assertEquals(COMMAND + "ElementalX-N5-6.00-express.zip", node("/cache/recovery/command"));
        click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Four simulated seconds plus one real second give any background reboot time to happen;
        // the empty reboot record shows that cancelling stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1000);
        assertEquals(0, downloads().getRequestCount());
        assertEquals("", state("reboots"));
    }

    @Test
    public void anotherKernelAsksToRestoreTheStockKernelFirst() throws Exception {
        // An os.version from another kernel makes the button ask for a stock restore, and no
        // download is queued.
        System.setProperty("os.version", "3.4.0-franco.Kernel-r200");
        open("Update available");
        click(activity.findViewById(R.id.button));
        assertEquals("Restore stock", title(dialog()));
        assertEquals(0, downloads().getRequestCount());
    }
}
