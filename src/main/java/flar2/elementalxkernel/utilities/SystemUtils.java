/*
 * Runs shell commands through the command classes under com.d.a and installs bundled assets on the
 * device. runCommand waits through waitUntilDone and returns the command's toString().
 * runCommandOutput gathers text through OutputCollector with a bounded backoff wait.
 * runCommandQuietly does not wait at all. The install methods copy an asset from the APK into the
 * app's files directory, then either unzip it to external storage, copy it into /system between
 * remounts, or mark it executable. Small helpers for integer parsing, tinting a dialog title and
 * checking the network sit alongside these.
 */
package flar2.elementalxkernel.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import flar2.elementalxkernel.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings({"unchecked", "deprecation", "CanBeFinal", "ResultOfMethodCallIgnored", "TryWithIdenticalCatches"})
public class SystemUtils {

    // Any exception maps to the default: null, "12a" and out-of-range "3000000000" all return
    // defaultValue, while "42" returns 42.
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // Tints the platform alert dialog's title divider background and title text with the same
    // color.
    public static void setDialogTitleColor(AlertDialog dialog, int color) {
        // getIdentifier returns 0 when the platform theme has no such view, so each step is
        // skipped on 0. A dialog layout without the divider view skips the divider too.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerId != 0) {
            View divider = dialog.findViewById(dividerId);
            if (divider != null) divider.setBackgroundColor(color);
        }

        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        if (textViewId != 0) {
            TextView tv = (TextView) dialog.findViewById(textViewId);
            tv.setTextColor(color);
        }
    }

    // Copies only the current zip entry: read returns -1 at the end of that entry, not at the end
    // of the archive. The method closes the output file but not zis, so unzip can move on to the
    // next entry. An existing file at outFilename is overwritten.
    private void writeStreamToFile(ZipInputStream zis, String outFilename) throws IOException {
        final int BUFFER_SIZE = 4096;

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFilename));

        byte[] bytesIn = new byte[BUFFER_SIZE];
        int read;
        while ((read = zis.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        bos.close();
    }

    // Blocks until rootCommand.e() is true, waking at least every 2 seconds to recheck. Returns
    // false early when both rootCommand.d() and rootCommand.e() are false after a wait, so the
    // caller never reads output from a command that stopped without finishing.
    private boolean waitUntilDone(com.d.a.b.a_2 rootCommand) {
        while (!rootCommand.e()) {
            synchronized (rootCommand) {
                try {
                    // The flag is checked again under the lock, so the thread does not start a
                    // 2-second wait for a command that finished between the loop test and taking
                    // the lock.
                    if (!rootCommand.e()) {
                        rootCommand.wait(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!rootCommand.d() && !rootCommand.e()) {
                return false;
            }
        }
        return true;
    }

    // Waits with doubling timeouts 50, 100, 200 ... 3200 ms, then gives up after about 6.3 seconds
    // in total even if rootCommand.e() is still false. Output gathered so far is still used by
    // the caller.
    private void waitWithBackoff(com.d.a.b.a_2 rootCommand) {
        int sleepUnit = 50;
        int maxUnit = 3200;

        while (!rootCommand.e()) {
            synchronized (rootCommand) {
                try {
                    if (!rootCommand.e()) {
                        rootCommand.wait(sleepUnit);
                        // The timeout doubles only after a wait actually happens. An interrupted
                        // wait leaves sleepUnit as it was, so the same delay is tried again.
                        sleepUnit *= 2;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The check comes after the wait, so the 3200 ms wait still happens. Only when
            // sleepUnit reaches 6400 does the loop stop, after 50 + 100 + ... + 3200 = 6350 ms of
            // waiting.
            if (sleepUnit > maxUnit)
                break;

        }
    }

    // Returns null when submission throws or the wait reports an unfinished command; otherwise
    // the command's toString().
    public String runCommand(String command) {
        String string = null;

        final com.d.a.b.e rootCommand = new com.d.a.b.e(0, false, command);

        try {
            com.d.a.b.f.d(rootCommand);
        } catch (Exception e) {
            return null;
        }

        // A command that did not finish yields null, not partial text.
        if (waitUntilDone(rootCommand)) { //if the command finished
            string = rootCommand.toString();
        }
        return string;
    }


    public void createAppDirectory() {

        // mkdir creates only this last directory. If it fails, the shell fallback below uses the
        // fixed /sdcard path.
        File toolboxPath = new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX");
        if (!toolboxPath.exists()) {
            toolboxPath.mkdir();
        }
        if (!toolboxPath.exists()) {
            runCommand("mkdir /sdcard/ElementalX");
        }

    }


    public void installThermalConfig(Context context, String inFileName) {
        String filename;

        // The installed name defaults to thermal-engine.conf. On API levels above KITKAT_WATCH (21
        // and up), with the stored device name equal to "Nexus5", it becomes
        // thermal-engine-8974.conf. The asset being read is still inFileName in both cases.
        filename = "thermal-engine.conf";

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            if (Preferences.getPrefString("prefDeviceName").equals("Nexus5"))
                filename = "thermal-engine-8974.conf";
        }

        String fullPathToThermalConf = context.getFilesDir().getPath();

        // Install Thermal conf file
        AssetManager assetManager = context.getAssets();
        OutputStream out;
        try {
            InputStream in = assetManager.open(inFileName);
            // Prints only the target's file name to standard output.
            System.out.println((new File(fullPathToThermalConf, filename).getName()));
            out = new FileOutputStream(new File(fullPathToThermalConf, filename));

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            // A failed copy installs nothing, rather than a stale or partial file into /system.
            return;
        }

        // The remount to read-write must come before the copy into /system/etc, and the remount to
        // read-only restores the partition. runCommand results are ignored, so a failed step does
        // not stop the later ones.
        runCommand("mount -o remount,rw /system");
        runCommand("cp " + fullPathToThermalConf + "/" + filename + " /system/etc/");
        runCommand("mount -o remount,ro /system");
    }

    // The body throws none of the declared checked exceptions, because runCommand handles its own
    // failures, but callers must still catch or declare them.
    public void setPermissions(String perm, String filename) throws java.util.concurrent.TimeoutException, com.d.a.a.a_2, IOException {
        runCommand("chmod " + perm + " " + filename);
    }


    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only for an active network that is connected or connecting, and, when
        // prefWiFi is set, only if it is Wi-Fi. A missing prefWiFi reads as false and allows any
        // network. Each false result shows a toast naming the reason.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            if (Preferences.getPrefBoolean("prefWiFi") && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                Toast.makeText(context, context.getString(R.string.wifi_only_message), Toast.LENGTH_SHORT).show();
                return false;

            } else {
                return true;
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_network_message), Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    public String runCommandOutput(String exec) {
        final StringBuilder sb = new StringBuilder();
        // The collector appends into sb, so whatever arrives before the bounded wait ends is
        // returned, even if the command is still running.
        final OutputCollector collector = new OutputCollector(this, 0, false, new String[]{exec}, sb);

        try {
            com.d.a.b.f.d(collector);
            waitWithBackoff(collector);
        } catch (Exception e) {
            // Null means an exception was thrown while submitting or waiting, which callers can
            // tell apart from an empty result.
            return null;
        }

        return sb.toString();
    }

    public void installColorProfiles(Context context) {

        String fullPathToColorProfiles = context.getFilesDir().getPath();

        File colordir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/ElementalX/color_profiles/0rigin");

        // The 0rigin directory serves as a marker: if it exists, nothing is copied or unzipped
        // again.
        if (!colordir.exists()) {
            // Install Color_Profile file
            AssetManager assetManager = context.getAssets();
            OutputStream out;
            try {
                InputStream in = assetManager.open("color_profiles.zip");
                out = new FileOutputStream(new File(fullPathToColorProfiles, "color_profiles.zip"));

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException ignored) {
            }

            try {
                unzip(fullPathToColorProfiles + "/color_profiles.zip", Environment.getExternalStorageDirectory().getPath()
                        + "/ElementalX/color_profiles");

            } catch (IOException e) {
                e.printStackTrace();
                // When the unzip fails, the fallback copies a color_profiles directory from the
                // files directory to /sdcard/ElementalX with cp -r.
                runCommand("cp -r " + fullPathToColorProfiles + "/color_profiles" + " /sdcard/ElementalX/");
            }
        }
    }

    public void unzip(String zipFile, String location) throws IOException {
        // Only the target directory itself is created, not its parents.
        File f = new File(location);
        if (!f.exists()) {
            f.mkdir();
        }

        String zipEntryName;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry ze;
        while ((ze = zin.getNextEntry()) != null) {
            // Each entry's name is appended to the target, so "stock/a.txt" under L becomes
            // L/stock/a.txt. File entries get no parent directories created, so a file is written
            // only if its directory already exists or was created by an earlier directory entry.
            zipEntryName = location + File.separator + ze.getName();

            if (ze.isDirectory()) {
                File unzipFile = new File(zipEntryName);
                unzipFile.mkdir();
            } else {
                writeStreamToFile(zin, zipEntryName);
            }

            // closeEntry moves the stream past any unread bytes of this entry before the next
            // getNextEntry call.
            zin.closeEntry();

        }
        zin.close();

    }

    public boolean isRootAccessGiven() {
        return com.d.a.a_2.a();
    }

    public void installKcalProfiles(Context context) {

        String fullPathToKcalProfiles = context.getFilesDir().getPath();

        File colordir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/ElementalX/kcal_profiles/stock");

        // The stock directory under kcal_profiles serves as the marker. The flow is the same as
        // installColorProfiles, but with the color_profiles_shamu.zip asset and a kcal_profiles
        // target.
        if (!colordir.exists()) {
            // Install KCAL_Profile file
            AssetManager assetManager = context.getAssets();
            OutputStream out;
            try {
                InputStream in = assetManager.open("color_profiles_shamu.zip");
                out = new FileOutputStream(new File(fullPathToKcalProfiles, "color_profiles_shamu.zip"));

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException ignored) {
            }

            try {
                unzip(fullPathToKcalProfiles + "/color_profiles_shamu.zip", Environment.getExternalStorageDirectory().getPath()
                        + "/ElementalX/kcal_profiles");
            } catch (IOException e) {
                e.printStackTrace();
                // The fallback copies a kcal_profiles directory from the files directory to
                // /sdcard/ElementalX with cp -r.
                runCommand("cp -r " + fullPathToKcalProfiles + "/kcal_profiles" + " /sdcard/ElementalX/");
            }

        }
    }

    public void runCommandQuietly(String command) {

        // Unlike runCommand, nothing waits here and no result is read. The method returns right
        // after submission, and any exception is dropped.
        final com.d.a.b.e rootCommand = new com.d.a.b.e(0, false, command);

        try {
            com.d.a.b.f.d(rootCommand);
        } catch (Exception ignored) {
        }

    }

    public void installRebootBinary(Context context) {

        String fullPathToReboot = context.getFilesDir().getPath();

        File rebootFile = new File(fullPathToReboot + "/reboot");


        // An existing binary is not copied again. It is only marked executable, in case the flag
        // was lost.
        if (rebootFile.exists()) {
            rebootFile.setExecutable(true);
        } else {
            // Install reboot binary
            AssetManager assetManager = context.getAssets();
            OutputStream out;
            try {
                InputStream in = assetManager.open("reboot");
                out = new FileOutputStream(new File(fullPathToReboot, "reboot"));

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();

            } catch (IOException e) {
                // A partial binary is removed so that a later call installs it again.
                rebootFile.delete();
            }

            // This also runs after a failed copy has deleted the file. On a missing file,
            // setExecutable just returns false.
            rebootFile.setExecutable(true);
        }
    }


    public void rebootToRecovery(Context context) throws IOException {
        // Reboot to Recovery
        String fullPathToReboot = context.getFilesDir().getPath() + "/reboot";
        try {
            // sync runs first so that pending writes reach storage before the installed reboot
            // binary is started with the recovery argument. This needs installRebootBinary to have
            // run earlier.
            runCommand("sync");
            runCommand(fullPathToReboot + " recovery");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
