/*
 * Reads and writes device files. Reads use Java I/O first and fall back to a shell cat through
 * SystemUtils, and writes go through a shell echo. The color channel methods pick the first
 * existing path from PathTable.kcalPaths, read its values through ShellUtils, change one channel
 * and write all three back as one space-separated line. One Toast is kept in a field so that a new
 * message replaces the one still showing.
 */
package flar2.elementalxkernel.utilities;

import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings({"deprecation", "CanBeFinal"})
public class SysfsController {

    SystemUtils systemUtils = new SystemUtils();
    ShellUtils kcalReader = new ShellUtils();
    Toast toast;

    // Returns the index of the first path that exists. For example, if only entries 1 and 2 exist,
    // it returns 1. When none exists, or the array is empty, it returns 0, so callers still use
    // the first path.
    public int findExistingIndex(String[] testList) {
        int index = 0;
        for (int i = 0; i < testList.length; i++) {
            File fileCheck = new File(testList[i]);
            if (fileCheck.exists()) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String getChannelValue(ColorChannel color) {
        int k = findExistingIndex(PathTable.kcalPaths);
        // The value for a channel is taken from the array position equal to its ordinal: RED 0,
        // GREEN 1, BLUE 2.
        return kcalReader.readFileValues(PathTable.kcalPaths[k], 0, 0)[color.ordinal()];
    }


    public void setChannelValue(int value, ColorChannel color) {
        int k = findExistingIndex(PathTable.kcalPaths);
        // The current values are read first so that the two channels not being set are written
        // back unchanged.
        String[] array = kcalReader.readFileValues(PathTable.kcalPaths[k], 0, 0);
        array[color.ordinal()] = Integer.toString(value);
        // For example, read values "256", "256", "256" with value 200 for GREEN give "256 200
        // 256".
        String mKCALString = array[ColorChannel.RED.ordinal()]
                + " " + array[ColorChannel.GREEN.ordinal()]
                + " " + array[ColorChannel.BLUE.ordinal()];
        writeSysfs(mKCALString, PathTable.kcalPaths[k]);

        // In mode 0 the enable file at the same index k is set to "1" after the values are
        // written. This pairs kcalPaths and kcalEnablePaths by position.
        if (Preferences.getPrefInt("prefkcalPath") == 0)
            writeSysfs("1", PathTable.kcalEnablePaths[k]);

        // In mode 1 no enable file is written. Instead a centered toast shows the
        // screen_off_on_message string, and any earlier toast is cancelled first so they don't
        // queue up.
        if (Preferences.getPrefInt("prefkcalPath") == 1) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(MainApp.getAppContext(), MainApp.getAppContext().getString(R.string.screen_off_on_message),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }


    public void writeSysfs(String value, String file) {
        // The value and the path are inserted into the shell line as given, with no quoting. The
        // result of runCommand is discarded, so a failed write goes unreported here.
        systemUtils.runCommand("echo " + value + " > " + file);
    }


    public final String readFirstLine(String fileName) {
        String res;
        // "NA" marks a null or missing path, so callers get text instead of an exception.
        if (fileName == null || !new File(fileName).exists()) return "NA";

        try {
            BufferedReader br = new BufferedReader(new FileReader(fileName), 512);
            try {
                // An empty file gives null here, not "NA".
                res = br.readLine();
            } finally {
                br.close();
            }
        } catch (IOException e) {
            // When Java I/O fails, the file is read with cat through the shell. That call returns
            // null if it fails.
            res = systemUtils.runCommandOutput("cat " + fileName);
        }
        return res;
    }

    public final String[] readLines(String fileName, boolean withTimestamp) {
        ArrayList<String> fileData = new ArrayList<>();
        String line;
        String[] data = new String[0];

        if (withTimestamp) {
            // The optional first entry is (elapsedRealtime - uptimeMillis) / 10, the time spent in
            // deep sleep in hundredths of a second. For example, 60000 ms since boot with 45000 ms
            // awake gives 1500.
            fileData.add(Long.toString((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 10));
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(fileName), 512);
            try {
                line = br.readLine();
                while (line != null) {
                    fileData.add(line);
                    line = br.readLine();
                }
            } finally {
                br.close();
            }
            // The array is built only after a full read. On an IOException the method returns an
            // empty array, and any timestamp entry is dropped too.
            data = fileData.toArray(new String[fileData.size()]);
        } catch (IOException e) {}
        return data;
    }

    public final boolean isZramEnabled() {
        String file = "/proc/swaps";
        // The check is true only when /proc/swaps exists and its text, read with cat through
        // ShellUtils, contains "zram0".
        return (file != null && new File(file).exists() &&
                kcalReader.runCommand("cat " + file).contains("zram0"));
    }

    public final String readFileViaShell(String filePath) {
        // Always reads through the shell, unlike readFirstLine, and returns all of the text
        // runCommandOutput gathered within its bounded wait.
        return filePath == null ? "NA" : systemUtils.runCommandOutput("cat " + filePath);
    }
}
