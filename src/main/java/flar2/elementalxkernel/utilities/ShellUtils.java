package flar2.elementalxkernel.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

/**
 * Helpers for reading sysfs and config values, falling back to shell commands when direct file
 * access fails.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class ShellUtils {

    SystemUtils shell = new SystemUtils();

    /**
     * Set value in config file
     */
    public void setConfValue(String paramName, String value) {
        File conf = new File("/system/etc/elementalx.conf");
        boolean isWritable;
        if (conf.exists()) {
            // check if file is writable
            isWritable = conf.canWrite();
            // if not, remount system as rw
            if (!isWritable) shell.runCommand("mount -o remount,rw /system");
            //write changes to file
            shell.runCommand("sed -i 's/.*" + paramName + ".*/" + value + "/' /system/etc/elementalx.conf");
            //remount system as ro if we previously remounted it
            if (!isWritable) shell.runCommand("mount -o remount,ro /system");
        }
    }

    /**
     * Check if the file exists
     *
     * @param file to check
     */
    public boolean fileExists(String file) {
        File f = new File(file);
        return f.exists();
    }

    /**
     * read the first line of a file and return its space separated values
     *
     * @param toMHz 1: format each value as a frequency
     * @param stripBrackets 0: normal, 1: strip brackets from the values
     */
    public final String[] readFileValues(String paramPath, int toMHz, int stripBrackets) {
        BufferedReader bReader = null;
        String tRead = null;
        String[] f = new String[0];
        String sRet[] = {"Unavailable"};

        try {
            bReader = new BufferedReader(new FileReader(paramPath), 512);
            try {
                String firstLine = bReader.readLine();
                if (firstLine == null) {
                    throw new IOException("empty file");
                }
                if (stripBrackets == 1) {
                    f = (firstLine.replace("[", "").replace("]", "").split(" "));
                } else if (stripBrackets == 0) {
                    f = (firstLine.split(" "));
                }
                // Each value from the first line is copied, formatted as MHz when toMHz is 1.
                sRet = new String[f.length];
                for (int i = 0; i < sRet.length; i++) {
                    if (toMHz == 1) {
                        sRet[i] = formatFrequency(f[i]);
                    } else {
                        sRet[i] = f[i];
                    }
                }
            } finally {
                bReader.close();
            }
            return sRet;

        } catch (IOException e) {
        }

        // if reading the file directly was not successful (an empty file gives no first line),
        // retry through the shell

        tRead = shell.runCommandOutput("cat " + paramPath);
        if (tRead != null) {
            if (stripBrackets == 1) {
                f = (tRead.replace("[", "").replace("]", "").split(" "));
            } else if (stripBrackets == 0) {
                f = (tRead.split(" "));
            }
            sRet = new String[f.length];
            for (int i = 0; i < sRet.length; i++) {
                if (toMHz == 1) {
                    sRet[i] = formatFrequency(f[i]);
                } else {
                    sRet[i] = f[i];
                }
            }
            return sRet;
        }

        // no values found

        return sRet;
    }


    /**
     * check if path exists, without having to check for file or directory specifically
     *
     * @param file to check
     */
    public boolean pathExists(String file) {
        String tRead = shell.runCommandOutput("ls " + file);
        return !tRead.contains("No such file");
    }

    /**
     * change the frequency to MHz if it was stored in Hz
     */
    public final String formatFrequency(String mstring) {
        //unavailable string; an unset preference (null) is unavailable too
        String sunav = "Unavailable";
        if (mstring == null || mstring.equals(sunav)) {
            return sunav;
        } else {
            Integer mInt;
            try {
                // Strings shorter than 8 digits are taken as kHz, others as Hz: "1500000" gives
                // 1500 MHz and "450000000" gives 450 MHz.
                if (mstring.length() < 8) {
                    mInt = Integer.valueOf(mstring);
                    mInt = mInt / 1000;
                    mstring = mInt + " MHz";
                } else {
                    mInt = Integer.valueOf(mstring);
                    mInt = mInt / 1000000;
                    mstring = mInt + " MHz";
                }
            } catch (java.lang.NumberFormatException e) {
                mstring = sunav;
            }
        }
        return mstring;
    }

    /**
     * will return a line from elementalx.conf config file
     *
     */
    public String readConfLine(String key) {
        // Without a match this returns the last line read, or "" when the file is missing or
        // empty.
        String Line = "";
        final File file = new File("/system/etc/elementalx.conf");
        Scanner s = null;
        try {
            s = new Scanner(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (s != null) {
            while (s.hasNextLine()) {
                Line = s.nextLine();
                if (Line.contains(key))
                    break;

            }
            s.close();
        }
        return Line;
    }

    /**
     * Returns the command's standard output, one "\n" after each line; standard error is not read,
     * and any failure returns what was read so far.
     */
    public String runCommand(String command) {
        String sRet = "";

        try {
            Process sh;
            sh = Runtime.getRuntime().exec(command);

            BufferedReader r = new BufferedReader(new InputStreamReader(sh.getInputStream()));

            String line;
            while ((line = r.readLine()) != null) {
                sRet += line + "\n";
            }
            r.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sRet;
    }
}
