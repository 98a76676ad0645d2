/*
 * Kernel update page: on resume or refresh it starts a fetch of the latest version text, and
 * onVersionReceived compares that text with the running kernel and sets the update button. A tap
 * on the button is gated by downloadState (0 ignored, 1 downloading, 2 ready) and opens the
 * download dialog, where the express or custom installer choice picks the zip name and the
 * checksum URL. startDownload enqueues the zip with the system DownloadManager and starts the
 * checksum fetch alongside it. checkDownloadStatus then reads the enqueued row, verifies the
 * SHA-256 and either offers a reboot or writes a recovery command and starts a countdown. Version,
 * file name, device, subversion and installer choice live in Preferences, which the listener and
 * task classes also use through this fragment.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.DeviceDetector;
import flar2.elementalxkernel.utilities.FileChecksum;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class UpdaterFragment extends Fragment {
    /**
     * The subversion radios get listeners only under the device test in onCreateView; otherwise
     * neither is checked by this code and checkSelectedKernel does nothing.
     */
    private RadioButton cafButton;
    private RadioButton aospButton;
    /**
     * A new receiver is made and registered in each onCreateView and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver downloadReceiver;
    private Context appContext;
    /**
     * Obtained in onCreateView and again in startDownload; checkDownloadStatus queries it.
     */
    private DownloadManager downloadManager;
    /**
     * Holds the id returned by the latest enqueue, so a second download replaces it and only the
     * newest one is checked.
     */
    long downloadId;
    private TextView versionText;
    Button updateButton;
    /**
     * Shows the spinner while a version check is pending; VersionCheckRunnable is posted on it
     * with a 500 ms delay.
     */
    SwipeRefreshLayout swipeContainer;
    /**
     * Filled in onCreateOptionsMenu; updateShareIcons shows an item only when a matching send
     * target is installed.
     */
    MenuItem shareItem, facebookItem, hangoutsItem, twitterItem, mailItem, gplusItem;

    DeviceDetector kernelInfo = new DeviceDetector();

    /**
     * Read by onButtonClick: 0 ignores taps (not compatible, offline or still checking), 1 only
     * shows a downloading toast, 2 opens the install flow.
     */
    int downloadState = 0;
    /**
     * Shown in the download dialog; null until the changelog fetch has filled it.
     */
    String changelog = null;
    /**
     * Expected SHA-256 from the checksum fetch started in startDownload; null until it arrives,
     * which makes verifyChecksum return false.
     */
    String checksum = null;
    boolean expressSelected = true;
    /**
     * Cleared by rebootToRecovery each time a new countdown dialog is shown.
     */
    boolean rebootCancelled = false;

    SystemUtils systemUtils = new SystemUtils();

    /**
     * AOSP and CAF are handled alike; each saves the subversion
     * before the URLs are reset, so the new URLs see the new choice.
     */
    void checkSelectedKernel(View rootview) {
        if (aospButton.isChecked()) {
            saveSubVersion("AOSP");
            kernelInfo.setUpdateUrls();
            // Without a network the subversion is still saved and the URLs reset, but no version
            // check is posted.
            if (new SystemUtils().isNetworkAvailable(getActivity())) {
                swipeContainer.setRefreshing(true);
                swipeContainer.postDelayed(new VersionCheckRunnable(this), 500);
            }
        }
        if (cafButton.isChecked()) {
            saveSubVersion("CAF");
            kernelInfo.setUpdateUrls();
            if (new SystemUtils().isNetworkAvailable(getActivity())) {
                swipeContainer.setRefreshing(true);
                swipeContainer.postDelayed(new VersionCheckRunnable(this), 500);
            }
        }
    }

    private void showNotSupportedDialog() {
        // Not cancelable, so the dialog is left only through its close button, whose listener gets
        // this fragment.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.alert_not_supported_title))
                .setMessage(getString(R.string.alert_not_supported_message))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.close), new NotCompatibleDialogListener(this));
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        // Before Lollipop the title colour is set by hand to the theme blue; every dialog built
        // here does the same after show().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            systemUtils.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    void onButtonClick(View arg0) {
        switch (downloadState) {
            // State 0: the tap is ignored.
            case 0:
                break;
            case 1:
                Toast.makeText(getActivity(), getString(R.string.downloading), Toast.LENGTH_LONG).show();
                break;
            case 2:
                // Unless the device is flagged HTC, a current kernel string containing any of the
                // listed substrings (case-sensitive) leads to the restore-stock notice instead of
                // the download dialog.
                if (!Preferences.getPrefBoolean("prefHTC") && (getCurrentKernel().contains("franco") || getCurrentKernel().contains("faux") || getCurrentKernel().contains("leanKernel") || getCurrentKernel().contains("ricked") || getCurrentKernel().contains("UBER") || getCurrentKernel().contains("haos") || getCurrentKernel().contains("furnace") || getCurrentKernel().contains("Code_Blue"))) {
                    showRestoreStockDialog();
                } else {
                    showDownloadDialog();
                }
                break;
        }
    }

    final void checkLatestVersion() {
        // getString needs an attached fragment, and the button may not exist yet, so both are
        // checked before the label is changed.
        if (updateButton != null && isAdded()) {
            updateButton.setText(getString(R.string.button_refreshing));
        }
        LatestVersionFetchTask asyncCheckLatest = new LatestVersionFetchTask(this);
        // "latest" is appended directly to the saved base, e.g. a base ending in "/check/" gives
        // "/check/latest", so the base must carry its own trailing separator.
        asyncCheckLatest.execute(Preferences.getPrefString("prefCheckVersion") + "latest");
    }

    public static String urlEncode(String s) {
        try {
            // Form encoding: spaces become "+" and reserved characters become %XX escapes.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + s);
        }
    }

    private void loadChangelog() {
        ChangelogFetchTask asyncLoadChangelog = new ChangelogFetchTask(this);
        // Until the fetch completes, changelog keeps its previous value (null at first).
        asyncLoadChangelog.execute(Preferences.getPrefString("prefCheckChangelog"));
    }



    private void showRestoreStockDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.alert_restore_stock_title))
                .setMessage(getString(R.string.alert_restore_stock_message))
                .setNegativeButton(R.string.close, new CancelClickListener(this));

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            systemUtils.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Chooses between rebooting, downloading and asking, by whether the zip for the chosen
     * installer is already on external storage. Trace: file present with auto-reboot on reboots at
     * once; file absent and online starts a download; file present without auto-reboot, or absent
     * while offline, shows the already-downloaded dialog.
     */
    final void handleInstall(String action) {
        // Both names come from the saved download file name; express adds "-express" before
        // ".zip", the same names startDownload writes and rebootToRecovery points recovery at.
        File aromaFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX/" + getDownloadFileName() + ".zip");
        File expressFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX/" + getDownloadFileName() + "-express.zip");

        if (action.equals("express")) {

            if (expressFile.exists() && Preferences.getPrefBoolean("prefAutoReboot")) {
                rebootToRecovery();
            } else if (!expressFile.exists() && new SystemUtils().isNetworkAvailable(getActivity())) {
                startDownload(action);
            } else {
                showAlreadyDownloadedDialog();
            }

        } else {

            if (aromaFile.exists() && Preferences.getPrefBoolean("prefAutoReboot")) {
                rebootToRecovery();
            } else if (!aromaFile.exists() && new SystemUtils().isNetworkAvailable(getActivity())) {
                startDownload(action);
            } else {
                showAlreadyDownloadedDialog();
            }

        }

    }

    final void showDownloadDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogview = inflater.inflate(R.layout.downloadalert, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(dialogview);

        final TextView tv = (TextView) dialogview.findViewById(R.id.downloadalert_changelog);
        tv.setText(changelog);

        RadioButton Express = (RadioButton) dialogview.findViewById(R.id.express_button);
        RadioButton Custom = (RadioButton) dialogview.findViewById(R.id.custom_button);
        // The radios follow the saved installer preference, not the expressSelected field.
        if (Preferences.getPrefString("prefInstaller").equals("express")) {
            Express.setChecked(true);
            Custom.setChecked(false);
        } else {
            Express.setChecked(false);
            Custom.setChecked(true);
        }
        // ExpressClickListener saves the choice at tap time, so it persists even if this dialog is
        // then cancelled.
        Express.setOnClickListener(new ExpressClickListener(this));
        Custom.setOnClickListener(new InstallerAromaListener(this));
        final CheckBox autoreboot = (CheckBox) dialogview.findViewById(R.id.autoreboot_checkbox);
        // The box is only set checked here; when the preference is false it keeps its layout
        // state.
        if (Preferences.getPrefBoolean("prefAutoReboot")) {
            autoreboot.setChecked(true);
        }
        autoreboot.setOnCheckedChangeListener(new AutoRebootToggleListener(this));
        // These strings come from appContext, which onCreateView must have set before this runs.
        alert.setPositiveButton(appContext.getString(R.string.download), new InstallerConfirmListener(this))
                .setNegativeButton(appContext.getString(R.string.cancel), new CancelDialogListener(this));
        alert.setTitle(appContext.getString(R.string.download_and_install));

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            systemUtils.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    private void fetchChecksum(String action) {

        String checksumUrl;

        // The checksum URL mirrors the zip naming: for a base ".../sum" the express build uses
        // ".../sum-express".
        if (action.equals("express")) {
            checksumUrl = Preferences.getPrefString("prefChecksum") + "-express";
        } else {
            checksumUrl = Preferences.getPrefString("prefChecksum");
        }
        ChecksumFetchTask asyncChecksum = new ChecksumFetchTask(this);
        asyncChecksum.execute(checksumUrl);
    }

    /**
     * The query is filtered by the id of the download this page started, so only that row is
     * checked.
     */
    final void checkDownloadStatus() {
        DownloadManager.Query statusQuery = new DownloadManager.Query();
        statusQuery.setFilterById(downloadId);
        Cursor c = downloadManager.query(statusQuery);
        // With no matching row (for example a download removed from the system list) state and
        // dialogs stay unchanged.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

            switch (status) {
                // Still in progress: downloadState is left as it is.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // On a hash mismatch the file is deleted, so the next handleInstall finds it
                    // missing and downloads again instead of offering it for install.
                    if (!verifyChecksum(filename)) {
                        File fdelete = new File(filename);
                        fdelete.delete();
                        showDownloadFailedDialog();
                        downloadState = 2;
                    } else {
                        // On the auto-reboot path downloadState is not set back to 2.
                        if (Preferences.getPrefBoolean("prefAutoReboot")) {
                            rebootToRecovery();
                        } else {
                            showDownloadCompleteDialog();
                            downloadState = 2;
                        }
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    showDownloadFailedDialog();
                    downloadState = 2;
                    break;
            }
        }
        // Reached on every path, including when no row matched, so the cursor is always closed.
        c.close();
    }

    /**
     * Compares the file's SHA-256 with the fetched checksum. A hashing error gives false, and so
     * does a checksum not fetched (yet).
     */
    private boolean verifyChecksum(String filename) {
        String sha256sum = null;
        try {
            sha256sum = FileChecksum.sha256(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sha256sum == null) {
            return false;
        } else {
            // equalsIgnoreCase makes letter case in either digest irrelevant.
            return sha256sum.equalsIgnoreCase(checksum);
        }
    }

    private void showDownloadFailedDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.download_failed))
                .setMessage(getString(R.string.download_failed_message))
                .setPositiveButton(getString(R.string.okay), new ResetDialogListener(this))
                .setNegativeButton(getString(R.string.cancel), new NeutralDialogListener(this));
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            systemUtils.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    private void saveSubVersion(String subversion) {
        // buildDownloadUrl reads this back as a path segment, e.g. "AOSP".
        Preferences.putPrefString("prefSubVersion", subversion);
    }


    private void showDownloadCompleteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.download_complete))
                .setMessage(getString(R.string.download_complete_message))
                .setPositiveButton(getString(R.string.okay), new RebootNowListener(this))
                .setNegativeButton(getString(R.string.cancel), new NegativeDialogListener(this));


        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            systemUtils.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    private void saveFileName(String FileName) {
        // This name feeds the download destination, the file checks in handleInstall and the
        // recovery command.
        Preferences.putPrefString("prefDownloadFileName", FileName);
    }

    private void showAlreadyDownloadedDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.already_downloaded))
                .setMessage(getString(R.string.download_complete_message))
                .setPositiveButton(getString(R.string.okay), new PositiveDialogListener(this))
                .setNegativeButton(getString(R.string.cancel), new RebootCancelListener(this));


        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            systemUtils.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    private void saveLatestVersion(String latestVersion) {
        // Read back by getLatestVersion for the file name, download URL, request title and
        // share-item check.
        Preferences.putPrefString("prefLatestVersion", latestVersion);
    }


    /**
     * Writes the recovery command file with shell commands, then shows a countdown dialog and
     * starts a RebootCountdownTimer with it; the reboot itself is left to that timer.
     */
    final void rebootToRecovery() {
        SystemUtils reboot = new SystemUtils();
        // mkdir and touch make sure the directory and file exist before permissions are set and
        // the command is written.
        reboot.runCommand("mkdir /cache/recovery");
        reboot.runCommand("touch /cache/recovery/command");

        try {
            reboot.setPermissions("777", "/cache/recovery/command");
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (com.d.a.a.a_2 e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The single > replaces earlier content, so the file starts with boot-recovery; the
        // package line below is appended with >>.
        reboot.runCommand("echo boot-recovery > /cache/recovery/command");

        // the file name comes from the server, so keep it inside single quotes for the root shell
        String quotedFileName = getDownloadFileName().replace("'", "'\\''");
        // Example: with file name ElementalX-1 and express saved, the appended line is
        // --update_package=/sdcard/ElementalX/ElementalX-1-express.zip.
        if (Preferences.getPrefString("prefInstaller").equals("express")) {
            reboot.runCommand("echo '--update_package=/sdcard/ElementalX/" + quotedFileName + "-express.zip' >> /cache/recovery/command");
        } else {
            reboot.runCommand("echo '--update_package=/sdcard/ElementalX/" + quotedFileName + ".zip' >> /cache/recovery/command");
        }

        rebootCancelled = false;

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // Not cancelable, so back press cannot dismiss it; only the cancel button, wired to
        // RebootCancelListener, ends it early.
        alert.setCancelable(false)
                .setTitle(getString(R.string.rebooting))
                .setMessage("")
                .setNegativeButton(getString(R.string.cancel), new RebootCancelListener(this));

        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            systemUtils.setDialogTitleColor(alertDialog, getResources().getColor(R.color.blueapptheme_color));
        }
        new RebootCountdownTimer(this, 3000L, 1000L, alertDialog).start();
    }

    /**
     * Builds one text/plain send intent from the device name, file name and a link built from
     * getDeviceCode; an unknown device gives an empty code, so the link ends at /devices/.
     */
    private void shareKernel(String destination) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ElementalX Update!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "New ElementalX Kernel for " + getDeviceName() + ": " + getDownloadFileName() + "\nhttp://kernel-updates.example/devices/" + getDeviceCode());
        sendIntent.setType("text/plain");

        // see_all shows the system chooser over every send target.
        if (destination.equals("see_all")) {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));
        } else if (destination.equals("twitter")) {
            // The tweet text and link are URL-encoded separately and placed in the text and url
            // query parameters.
            String url = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                    urlEncode("New ElementalX Kernel for " + getDeviceName() + ": "), urlEncode("http://kernel-updates.example/devices/" + getDeviceCode())
            );
            Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // Prefer the Twitter app when it is installed
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(tweetIntent, 0);
            // setPackage runs for each match, so when several packages match, the last one listed
            // is used.
            for (ResolveInfo resolveInfoTwitter : resInfo) {
                String packageName = resolveInfoTwitter.activityInfo.packageName;
                if (packageName.toLowerCase().startsWith("com.twitter")) {
                    tweetIntent.setPackage(packageName);
                }
            }

            //Share your content
            startActivity(tweetIntent);
        } else {
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
            boolean foundApp = false;
            if (!resInfo.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfo) {
                    // Other destinations match as substrings of the lowercased package or activity
                    // name, e.g. "mail" matches any package containing "mail"; the last match sets
                    // the package.
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains(destination) || resolveInfo.activityInfo.name.toLowerCase().contains(destination)) {
                        sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                        foundApp = true;
                    }
                }
            }
            // With no matching app nothing is started, so the menu tap has no effect.
            if (foundApp) {
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));
            }
        }

    }

    /**
     * Reboots to recovery through SystemUtils without writing a command file first; an IOException
     * is only logged.
     */
    final void rebootNow() {
        try {
            SystemUtils reboot = new SystemUtils();
            reboot.rebootToRecovery(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getSubVersion() {
        return Preferences.getPrefString("prefSubVersion");
    }

    private String getDeviceName() {
        return Preferences.getPrefString("prefDeviceName");
    }

    private String getDownloadFileName() {
        return Preferences.getPrefString("prefDownloadFileName");
    }

    private String getCurrentKernel() {
        return Preferences.getPrefString("prefCurrentKernel");
    }

    private String getLatestVersion() {
        return Preferences.getPrefString("prefLatestVersion");
    }

    private void updateShareIcons() {
        // The share entry shows only when the latest version text contains "ElementalX", so "Not
        // available" hides it.
        if (getLatestVersion().contains("ElementalX")) {
            shareItem.setVisible(true);
        } else {
            shareItem.setVisible(false);
        }

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        // Items are only made visible here, never hidden again by this method.
        if (!resInfo.isEmpty()) {

            // Each send target is tested against all five substrings, so one app can show several
            // items; when several apps match one item, the icon of the last one wins.
            for (ResolveInfo resInfo2 : resInfo) {
                if (resInfo2.activityInfo.packageName.toLowerCase().contains("facebook") || resInfo2.activityInfo.name.toLowerCase().contains("facebook")) {
                    facebookItem.setVisible(true);
                    facebookItem.setIcon(resInfo2.loadIcon(getActivity().getPackageManager()));
                }
                if (resInfo2.activityInfo.packageName.toLowerCase().contains("hangout") || resInfo2.activityInfo.name.toLowerCase().contains("hangout")) {
                    hangoutsItem.setVisible(true);
                    hangoutsItem.setIcon(resInfo2.loadIcon(getActivity().getPackageManager()));
                }
                if (resInfo2.activityInfo.packageName.toLowerCase().contains("apps.plus") || resInfo2.activityInfo.name.toLowerCase().contains("apps.plus")) {
                    gplusItem.setVisible(true);
                    gplusItem.setIcon(resInfo2.loadIcon(getActivity().getPackageManager()));
                }
                if (resInfo2.activityInfo.packageName.toLowerCase().contains("mail") || resInfo2.activityInfo.name.toLowerCase().contains("mail")) {
                    mailItem.setVisible(true);
                    mailItem.setIcon(resInfo2.loadIcon(getActivity().getPackageManager()));
                }
                if (resInfo2.activityInfo.packageName.toLowerCase().contains("twitter") || resInfo2.activityInfo.name.toLowerCase().contains("twitter")) {
                    twitterItem.setVisible(true);
                    twitterItem.setIcon(resInfo2.loadIcon(getActivity().getPackageManager()));
                }
            }

        }

    }

    private String getDeviceCode() {
        // Maps the saved device name to a site path segment by comparing it with string resources;
        // any name not listed gives an empty string.
        String codeName = getDeviceName();

        if (codeName.equals(appContext.getString(R.string.nexus5))) {
            return "nexus-5";
        } else if (codeName.equals(appContext.getString(R.string.nexus7))) {
            return "nexus-7-2013";
        } else if (codeName.equals(appContext.getString(R.string.htc_one_m8))) {
            return "htc-one-m8";
        } else if (codeName.equals(appContext.getString(R.string.htc_one_m7))) {
            return "htc-one-m7";
        } else if (codeName.equals(appContext.getString(R.string.htc_one_s))) {
            return "htc-one-s";
        } else if (codeName.equals(appContext.getString(R.string.nexus9))) {
            return "nexus-9";
        } else if (codeName.equals(appContext.getString(R.string.nexus6))) {
            return "nexus-6";
        } else {
            return "";
        }

    }

    /**
     * The file name is the version text from its first "E" onward. If there is no "E", indexOf
     * gives -1 and substring throws, and the catch keeps the whole version text instead.
     */
    protected void updateFileName() {
        String fileName;
        try {
            getLatestVersion().substring(getLatestVersion().indexOf("E"));
        } catch (StringIndexOutOfBoundsException e) {
            fileName = getLatestVersion();
            saveFileName(fileName);
            return;
        } finally {
            // The finally only assigns the local, so the saved name comes from the catch or from
            // the statements after the try.
            fileName = getLatestVersion();
        }
        // Example: "Kernel ElementalX-2.0" gives "ElementalX-2.0"; the match is case-sensitive and
        // uses the first capital E anywhere in the text.
        fileName = getLatestVersion().substring(getLatestVersion().indexOf("E"));
        saveFileName(fileName);
    }

    /**
     * Saves and shows the fetched version text, then sets the button label, enabled state and
     * downloadState from how it compares with the current kernel.
     */
    protected void onVersionReceived(String result) {

        saveLatestVersion(result);
        versionText.setText(result);

        // Only this exact text marks the device as unsupported.
        if (result.equals("Not available")) {
            updateButton.setText(getString(R.string.button_not_compatible));
            downloadState = 0; //not compatible
            updateButton.setEnabled(false);
        } else if (!result.equals(getCurrentKernel())) {
            updateFileName();
            if (new SystemUtils().isNetworkAvailable(getActivity())) {
                loadChangelog();
            }
            updateButton.setText(getString(R.string.button_update_available));
            downloadState = 2;
            updateButton.setEnabled(true);
        } else {
            updateFileName();
            if (new SystemUtils().isNetworkAvailable(getActivity())) {
                loadChangelog();
            }
            updateButton.setText(getString(R.string.button_latest_installed));
            downloadState = 2;
            updateButton.setEnabled(true);
        }
        // Runs after every result; shareItem and the other items must already be set by
        // onCreateOptionsMenu.
        updateShareIcons();
    }

    protected String buildDownloadUrl(String action) {

        String downloadUrl = null;
        String dlFileName;
        String baseUrl = "https://kernel-updates.example/kernels/";

        String latestVersion = getLatestVersion();

        // Same slice as updateFileName (the whole text when there is no "E"), so the URL name
        // matches the saved local file name.
        int beginIndex = Math.max(latestVersion.indexOf("E"), 0);
        dlFileName = latestVersion.substring(beginIndex);

        if (action.equals("express")) {
            // Example: device N, release 5.0, subversion AOSP, file ElementalX-1, express gives
            // .../kernels/N/5.0/AOSP/ElementalX-1-express.zip, where the release is that of the
            // running system.
            downloadUrl = baseUrl + getDeviceName() + "/" + Build.VERSION.RELEASE + "/" + getSubVersion() + "/" + dlFileName + "-express.zip";
        } else {
            downloadUrl = baseUrl + getDeviceName() + "/" + Build.VERSION.RELEASE + "/" + getSubVersion() + "/" + dlFileName + ".zip";
        }

        return downloadUrl;
    }

    protected void startDownload(String action) {
        Uri resource = Uri.parse(buildDownloadUrl(action));
        downloadManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(resource);
        // The checksum fetch starts alongside the download, so checksum can be filled by the time
        // checkDownloadStatus verifies the file.
        fetchChecksum(action);
        // DownloadManager will not transfer this file while on a roaming network.
        request.setAllowedOverRoaming(false);
        request.setTitle(getLatestVersion());
        if (action.equals("express")) {
            // Saved under the public ElementalX directory with the same name handleInstall checks
            // for.
            request.setDestinationInExternalPublicDir("ElementalX", getDownloadFileName() + "-express.zip");
        } else {
            request.setDestinationInExternalPublicDir("ElementalX", getDownloadFileName() + ".zip");
        }
        // From here a tap on the update button only shows the downloading toast.
        downloadState = 1;
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Drops the power-save and performance actions from this page's menu.
            menu.removeItem(R.id.action_powersave);
            menu.removeItem(R.id.action_performance);
        }

        if (menu != null) {
            shareItem = menu.findItem(R.id.action_share);
        }
        // Share items start hidden until updateShareIcons finds matching apps.
        shareItem.setVisible(false);

        if (menu != null) {
            facebookItem = menu.findItem(R.id.facebook);
            facebookItem.setVisible(false);
            gplusItem = menu.findItem(R.id.gplus);
            gplusItem.setVisible(false);
            twitterItem = menu.findItem(R.id.twitter);
            hangoutsItem = menu.findItem(R.id.hangouts);
            hangoutsItem.setVisible(false);
            mailItem = menu.findItem(R.id.mail);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_updater, container, false);
        String[] navMenuTitles;
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // Index 7 of the navigation titles names this page.
        getActivity().setTitle(navMenuTitles[7]);
        // Must be set before the dialogs and getDeviceCode read strings through it.
        appContext = MainApp.getAppContext();
        systemUtils.installRebootBinary(getActivity());


        TextView deviceText = (TextView) rootView.findViewById(R.id.textView2);
        deviceText.setText(getDeviceName() + " Android " + android.os.Build.VERSION.RELEASE);

        TextView currentText = (TextView) rootView.findViewById(R.id.textView4);
        currentText.setText(getCurrentKernel());

        versionText = (TextView) rootView.findViewById(R.id.textView6);
        versionText.setText(getLatestVersion());

        updateButton = (Button) rootView.findViewById(R.id.button);
        updateButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        updateButton.setText(getString(R.string.button_checking_latest_version));

        updateButton.setOnClickListener(new ButtonClickListener(this));
        // Taps are ignored until onVersionReceived sets state 2.
        downloadState = 0; //button disabled

        aospButton = (RadioButton) rootView.findViewById(R.id.radioButtonAOSP);
        cafButton = (RadioButton) rootView.findViewById(R.id.radioButtonCAF);

        // The subversion choice is offered only when the device is not flagged HTC and the saved
        // device name matches neither of two resource names; otherwise the radios get no
        // listeners.
        if (!Preferences.getPrefBoolean("prefHTC") && !Preferences.getPrefString("prefDeviceName").equals(appContext.getString(R.string.nexus9)) && !Preferences.getPrefString("prefDeviceName").equals(appContext.getString(R.string.nexus6)) ) {
            aospButton.setVisibility(View.VISIBLE);
            cafButton.setVisibility(View.VISIBLE);
            // AOSP is left to the layout's default unless CAF was saved.
            if (getSubVersion().equals("CAF")) {
                cafButton.setChecked(true);
            }
            aospButton.setOnClickListener(new SubVersionClickListener(this));
            cafButton.setOnClickListener(new SubVersionClickListener(this));
        }

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.updater_swipe_container);
        swipeContainer.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed, android.R.color.holo_blue_dark, android.R.color.black);
        swipeContainer.setOnRefreshListener(new SwipeRefreshListener(this));

        // An incompatible device gets the blocking dialog, but the rest of the setup still runs.
        if (kernelInfo.detectCompatibility().equals("incompatible")) {
            showNotSupportedDialog();
        }

        downloadReceiver = new DownloadCompleteReceiver(this);
        // The receiver's status check queries this, also on a page made again while a download runs.
        downloadManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
        //listen for completed downloads
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so each view's receiver is let go.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each menu id maps to the substring shareKernel looks for in package or activity
            // names; twitter and see_all take their own branches there.
            case R.id.facebook:
                shareKernel("facebook");
                return true;
            case R.id.twitter:
                shareKernel("twitter");
                return true;
            case R.id.hangouts:
                shareKernel("hangout");
                return true;
            case R.id.gplus:
                shareKernel("apps.plus");
                return true;
            case R.id.mail:
                shareKernel("mail");
                return true;
            case R.id.see_all:
                shareKernel("see_all");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A version check is posted on every resume while online, so returning to the page
        // refreshes it; offline, the button reports it and taps are ignored.
        if (new SystemUtils().isNetworkAvailable(getActivity())) {
            swipeContainer.setRefreshing(true);
            swipeContainer.postDelayed(new VersionCheckRunnable(this), 500);
        } else {
            updateButton.setText(getString(R.string.no_network_connection));
            downloadState = 0; //button disabled
        }
    }
}
