/*
 * Detects the running device and ROM flavour from /system/build.prop and stores them as
 * prefDeviceName and prefSubVersion. It also stores the kernel version and, for some devices, the
 * prefHTC flag. detectCompatibility returns "incompatible" when build.prop can't be read or the
 * sub-version ends as "incompatible". Otherwise it calls setUpdateUrls, which builds update-check
 * preference strings from the stored name and sub-version.
 */
package flar2.elementalxkernel.utilities;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class DeviceDetector {

    private void setSubVersion(String value)
    {
        Preferences.putPrefString("prefSubVersion", value);
    }
    private void setDeviceName(String value)
    {
        Preferences.putPrefString("prefDeviceName", value);
    }
    private  String getSubVersion()
    {
        return Preferences.getPrefString("prefSubVersion");
    }
    private String getDeviceName()
    {
        return Preferences.getPrefString("prefDeviceName");
    }

    /**
     * Returns "compatible" or "incompatible". Every outcome also leaves its result in preferences
     * for other components, such as PowersaveReceiver's prefDeviceName check.
     */
    public String detectCompatibility() {
        //detect current kernel version
        String cur_kern_version;
        // The os.version property holds the kernel release; the hammerhead, flo and deb branches
        // later test it for "cm".
        cur_kern_version = System.getProperty("os.version");
        Preferences.putPrefString("prefCurrentKernel", cur_kern_version);

        // Resets the sub-version to the literal string "null" so that a value from an earlier run
        // doesn't survive.
        setSubVersion("null");

        //detect device
        final File file = new File("/system/build.prop");
        if (!file.canRead())
        {
            setSubVersion("incompatible");
            setDeviceName("unknown");
            return "incompatible";
        }

        // read build.prop to detect current device; without a match the last line read is used
        Scanner s;
        String line;
        line = null;
        try {
            // The Scanner is kept open after the loop, so the sub-version loops below read only
            // the lines after the device line.
            s = new Scanner(file);
            while (s.hasNextLine()) {
                line = s.nextLine();
                if (line.contains("ro.product.device="))
                    break;
            }
        } catch (final IOException e) {
            e.printStackTrace();  //print exception
            setDeviceName("unknown");
            return "incompatible";
        }
        // An empty build.prop leaves line null.
        if (line == null) {
            setSubVersion("incompatible");
            setDeviceName("unknown");
        }
        else if (line.contains("m7")) {
            // Each line that doesn't match sets "incompatible" and scanning continues; the first
            // matching marker ends the loop.
            while (s.hasNextLine()) {
                line = s.nextLine();
                if (line.contains("SENSE")) {
                    setSubVersion("Sense");
                    break;
                } else if (line.contains("_google")) {
                    setSubVersion("GPE");
                    break;
                } else if (line.contains("cyanogenmod")) {
                    setSubVersion("incompatible");
                    break;
                } else if (line.contains("m7wls") || line.contains("m7wlv")) {
                    setSubVersion("incompatible");
                    break;
                } else {
                    setSubVersion("incompatible");
                }
            }
            // prefHTC is only ever set true here; it isn't cleared for other devices.
            Preferences.putPrefBoolean("prefHTC", true);
            setDeviceName("HTC_One_m7");
        }
        else if (line.contains("m8")) {
            while (s.hasNextLine()) {
                line = s.nextLine();
                if (line.contains("SENSE")) {
                    setSubVersion("Sense");
                    break;
                } else if (line.contains("_google")) {
                    setSubVersion("GPE");
                    break;
                } else if (line.contains("cyanogenmod")) {
                    setSubVersion("incompatible");
                    break;
                } else if (line.contains("m8wls") || line.contains("m8wlv")) {
                    setSubVersion("incompatible");
                    break;
                } else {
                    setSubVersion("incompatible");
                }
            }
            Preferences.putPrefBoolean("prefHTC", true);
            setDeviceName("HTC_One_m8");
        }
        else if (line.contains("shamu"))
        {
            // This branch and flounder read no further lines and always store "AOSP".
            setSubVersion("AOSP");
            setDeviceName("Nexus6");
        }
        else if (line.contains("hammerhead"))
        {
            // The sub-version becomes "CAF" on the first later line containing one of the three
            // markers, and "AOSP" otherwise.
            while (s.hasNextLine())
            {
                line = s.nextLine();
                if (line.contains("cyanogenmod") || line.contains("beanstalk") || line.contains("aicp_"))
                {
                    setSubVersion("CAF");
                    break;
                }
                else
                {
                    setSubVersion("AOSP");
                }
            }
            // A kernel version containing "cm" overrides whatever the build.prop scan found.
            if (cur_kern_version.contains("cm")) setSubVersion("CAF");
            setDeviceName("Nexus5");
        }
        else if (line.contains("flounder"))
        {
            setSubVersion("AOSP");
            setDeviceName("Nexus9");
        }
        else if (line.contains("flo"))
        {
            // Reached only for lines without "flounder": that branch is tested first because
            // "flounder" also contains "flo".
            while (s.hasNextLine()) {
                line = s.nextLine();
                if (line.contains("cyanogenmod")) {
                    setSubVersion("CAF");
                    break;
                } else {
                    setSubVersion("AOSP");
                }
            }
            if (cur_kern_version.contains("cm")) setSubVersion("CAF");
            setDeviceName("Nexus7");
        }
        else if (line.contains("deb"))
        {
            while (s.hasNextLine())
            {
                line = s.nextLine();
                if (line.contains("cyanogenmod"))
                {
                    setSubVersion("CAF");
                    break;
                }
                else
                {
                    setSubVersion("AOSP");
                }
            }
            // Same kernel-version override as the flo branch, and both branches store the same
            // device name.
            if (cur_kern_version.contains("cm")) setSubVersion("CAF");
            setDeviceName("Nexus7");
        }
        else if (line.contains("ville"))
        {
            while (s.hasNextLine())
            {
                line = s.nextLine();
                if (line.contains("SENSE"))
                {
                    setSubVersion("Sense");
                    break;
                }
                else
                {
                    setSubVersion("incompatible");
                }
            }
            Preferences.putPrefBoolean("prefHTC", true);
            setDeviceName("HTC_One_S");
        }
        else
        {
            setSubVersion("incompatible");
            setDeviceName("unknown");
        }
        // Closed only after every branch, because the branches keep reading from the same Scanner.
        s.close();

        // Only the literal "incompatible" fails; any other stored sub-version, including "null",
        // leads to update URL setup.
        if (getSubVersion().equals("incompatible")) {
            return "incompatible";
        }
        else
        {
            setUpdateUrls();
            return "compatible";
        }
    }

    /**
     * Builds three strings from one base path: device name, Android release and sub-version,
     * followed by nothing, "changelog" or "checksum". It relies on the preferences
     * detectCompatibility stored.
     */
    public void setUpdateUrls()
    {
        Preferences.putPrefString("prefCheckVersion", "http://updates.example/kernels/" + getDeviceName() + "/" + Build.VERSION.RELEASE + "/" + getSubVersion() + "/");
        Preferences.putPrefString("prefCheckChangelog", "http://updates.example/kernels/" + getDeviceName() + "/" + Build.VERSION.RELEASE + "/" + getSubVersion() + "/changelog");
        Preferences.putPrefString("prefChecksum", "http://updates.example/kernels/" + getDeviceName() + "/" + Build.VERSION.RELEASE + "/" + getSubVersion() + "/checksum");
    }

}
