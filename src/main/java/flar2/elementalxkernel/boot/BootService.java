/*
 * Applies saved kernel tuning preferences to sysfs and procfs nodes and to root shell commands.
 * onCreate loads the default SharedPreferences into prefs, and onStartCommand calls
 * isRootAccessGiven and then hands this service to a DelayedBootTask on a new thread.
 * applySettings walks a fixed sequence of features. Most are gated by a boolean preference ending
 * in Boot, which reads as false when unset, and take their value from a string preference that
 * goes through SysfsController or a shell helper. Device-specific paths come from PathTable arrays
 * indexed by stored int preferences, which read as 0 when unset. Some steps depend on state left
 * by earlier ones, such as the governor name that picks the tunables directory and the KCAL node
 * that each setChannel call re-reads.
 */
package flar2.elementalxkernel.boot;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.d.a.a.a_2;

import flar2.elementalxkernel.CPUTempMonitor.CPUTempService;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.ColorChannel;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Starts ElementalX settings on boot
 */

public class BootService extends Service {
    /**
     * Writes a value to a kernel node by path through writeSysfs(value, path), used by most
     * settings below; readFirstLine supplies the current governor name for the tunables directory.
     */
    SysfsController sysWriter = new SysfsController();
    /**
     * Root command runner used for chmod, setenforce, starting and stopping mpdecision, the zram
     * commands and setPermissions; onStartCommand calls isRootAccessGiven on it before any work
     * starts.
     */
    SystemUtils rootShell = new SystemUtils();
    /**
     * Default SharedPreferences of this context, null until onCreate assigns it, so getPref,
     * getIntPref, getBooleanPref and setBooleanPref may only run after onCreate.
     */
    SharedPreferences prefs;
    /**
     * Second shell helper, used for node reads, existence checks and the insmod commands,
     * separately from rootShell.
     */
    ShellUtils shell = new ShellUtils();

    /**
     * Replaces one colour channel in the KCAL RGB node chosen by the stored prefkcalPath index,
     * and rewrites all three channels at once. It opens the node to mode 666, reads its current
     * values, overwrites the slot at channel.ordinal(), writes the red, green and blue slots
     * joined by single spaces, and then writes 1 to the enable node at the same index. Example: if
     * the read gives 255, 250, 245 in the red, green and blue slots, setChannel(200, GREEN) writes
     * "255 200 245". Each call re-reads the node, so successive calls for red, green and blue
     * build on one another.
     */
    private void setChannel(int value, ColorChannel channel) {
        rootShell.runCommand("chmod 666 " + PathTable.kcalPaths[getIntPref("prefkcalPath")]);
        // The returned array needs a slot for each of the three channel ordinals, because both the
        // replacement and the joined write index it by ordinal.
        String[] values = shell.readFileValues(PathTable.kcalPaths[getIntPref("prefkcalPath")], 0, 0);
        values[channel.ordinal()] = Integer.toString(value);
        sysWriter.writeSysfs((values[ColorChannel.RED.ordinal()] + ' ' +
                values[ColorChannel.GREEN.ordinal()] + ' ' +
                values[ColorChannel.BLUE.ordinal()]), PathTable.kcalPaths[getIntPref("prefkcalPath")]);
        // Written after the RGB triple, so the enable flag is set only once the new values are in
        // place.
        sysWriter.writeSysfs("1", PathTable.kcalEnablePaths[getIntPref("prefkcalPath")]);
    }

    /**
     * Android instantiates services itself through a public no-argument constructor; the field
     * initialisers run here, but prefs waits for onCreate.
     */
    public BootService() {
    }

    /**
     * Returns the stored string, or null when the key is absent; callers pass the result straight
     * to writeSysfs or runCommand, so a missing preference passes null along.
     */
    public String getPref(String key) {
        return prefs.getString(key, null);
    }

    // Apply ElementalX kernel settings on boot

    public void applySettings() throws IOException, a_2, TimeoutException {

        // Apart from the fixed preference resets, every block below runs only when its gate is
        // true, and an unset gate reads as false, so a fresh install writes nothing to the nodes.
        // Order matters here: governor, frequency and hotplug steps run before the tunables that
        // depend on them. An exception of one of the declared types that escapes a call ends the
        // method at that point, and the later steps are then not applied.
        Log.i("ElementalX Kernel", "apply settings");

        if (getBooleanPref("prefCPUNotify")) {
            // The temperature monitor starts as a separate service carrying the stored unit
            // string; with no prefTempUnit stored, the extra is null.
            Intent cpuService = new Intent(getApplicationContext(), CPUTempService.class);
            cpuService.putExtra("tempUnit", getPref("prefTempUnit"));
            startService(cpuService);
        }

        // Reset to false on every run, whatever the other flags say; setBooleanPref commits before
        // returning.
        setBooleanPref("prefCPUTimeSaveOffsets", false);

        // CPU
        // Set CPU governor
        if (getBooleanPref("prefCPUGovBoot")) {
            // cpu0 is written first. For cpu1 to cpu3, the core is set online before its governor
            // is written, since under Linux CPU hotplug an offline core's cpufreq files are not
            // available for writing. The same prefCPUGov value goes to all four cores, and only
            // cores 0 to 3 are touched.
            sysWriter.writeSysfs(getPref("prefCPUGov"), "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
            sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
            sysWriter.writeSysfs(getPref("prefCPUGov"), "/sys/devices/system/cpu/cpu1/cpufreq/scaling_governor");
            sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
            sysWriter.writeSysfs(getPref("prefCPUGov"), "/sys/devices/system/cpu/cpu2/cpufreq/scaling_governor");
            sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
            sysWriter.writeSysfs(getPref("prefCPUGov"), "/sys/devices/system/cpu/cpu3/cpufreq/scaling_governor");
        }

        // Set GPU minimum frequency
        if (getBooleanPref("prefGPUMinBoot")) {
            // Device identity comes from Preferences.getPrefString and is compared with a string
            // resource. On a match, the floor rate is written and the floor state is then set to
            // 1. Otherwise the value goes to the GPU minimum path picked by prefgpuMinPath, which
            // is index 0 when unset.
            if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus9))) {
                sysWriter.writeSysfs(getPref("prefGPUMin"), "/sys/kernel/tegra_gpu/gpu_floor_rate");
                sysWriter.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_floor_state");
            } else {
                sysWriter.writeSysfs(getPref("prefGPUMin"), PathTable.gpuMinPaths[getIntPref("prefgpuMinPath")]);
            }
        }

        // Set GPU governor
        if (getBooleanPref("prefGPUGovBoot")) {
            // The stored int is an index into PathTable.gpuGovPaths; the same index-into-table
            // pattern, falling back to entry 0, is used for the vibration, thermal, backlight,
            // wake-gesture, lid and KCAL paths.
            sysWriter.writeSysfs(getPref("prefGPUGov"), PathTable.gpuGovPaths[getIntPref("prefgpuGovPath")]);
        }

        // Set I/O Scheduler
        if (getBooleanPref("prefSchedBoot")) {
            // Only the mmcblk0 queue is set; other block devices keep their scheduler.
            sysWriter.writeSysfs(getPref("prefSched"), "/sys/block/mmcblk0/queue/scheduler");
        }

        // Set TCP Congestion
        if (getBooleanPref("prefTCPCongBoot")) {
            sysWriter.writeSysfs(getPref("prefTCPCong"), "/proc/sys/net/ipv4/tcp_congestion_control");
        }

        // Set Wakelock Blocker
        if (getBooleanPref("prefSensorIndBoot")) {
            sysWriter.writeSysfs(getPref("prefSensorInd"), "/sys/module/wakeup/parameters/enable_si_ws");
        }

        // Set BFS round robin interval
        if (getBooleanPref("prefBFSRRIntervalBoot")) {
            sysWriter.writeSysfs(getPref("prefBFSRRInterval"), "/proc/sys/kernel/rr_interval");
        }

        // Set SELinux Permissive
        if (getBooleanPref("prefPermissiveBoot")) {
            // The SELinux mode comes from Preferences.getPrefBoolean rather than from prefs. True
            // runs setenforce 0 (permissive) and false runs setenforce 1 (enforcing), so once this
            // Boot flag is set, one of the two always runs.
            if (Preferences.getPrefBoolean("prefPermissive")) {
                rootShell.runCommand("setenforce 0");
            } else rootShell.runCommand("setenforce 1");
        }

        // Load KCAL module
        if (getBooleanPref("prefKCALModuleBoot") && getPref("prefKCALModule").equals("1")) {
            // Runs only when the stored prefKCALModule equals the string "1"; the same insmod is
            // issued twice through shell, first wrapped in su -c and then bare.
            shell.runCommand("su -c insmod /system/lib/modules/msm_kcal_ctrl.ko");
            shell.runCommand("insmod /system/lib/modules/msm_kcal_ctrl.ko");
        }

        // Set max screen-off frequency
        if (getBooleanPref("prefMaxScroffBoot")) {
            // The node is opened to mode 666 before the write and is left that way afterwards.
            rootShell.setPermissions("666", "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq");
            sysWriter.writeSysfs(getPref("prefMaxScroff"), "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq");
        }

        // Set Vibration
        if (getBooleanPref("prefVibBoot")) {
            // Same open-then-write pattern as the screen-off node, using the path at index
            // prefvibPath; the path is looked up again for each call.
            rootShell.runCommand("chmod 666 " + PathTable.vibrationPaths[getIntPref("prefvibPath")]);
            sysWriter.writeSysfs(getPref("prefVib"), PathTable.vibrationPaths[getIntPref("prefvibPath")]);
        }

        // Set Color Control Profile
        if (getBooleanPref("prefCCProfileBoot")) {
            // A null preference skips the whole profile step, which keeps null out of the file
            // name built below.
            if (getPref("prefCCProfile") != null) {

                // The profile file is read from external storage under ElementalX/color_profiles,
                // and the stored preference is the file name. The file must hold at least seven
                // lines, in the order of the seven kgamma nodes below. A missing file or fewer
                // lines write none of them.
                File colorProfile = new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX/color_profiles/" + getPref("prefCCProfile"));
                BufferedReader bR = null;
                try {
                    // The exception is printed and execution continues rather than ending
                    // applySettings.
                    bR = new BufferedReader(new FileReader(colorProfile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


                List<String> lines = new ArrayList<>();

                String line = "";
                try {
                    // A missing profile file leaves bR null, and then no line is read.
                    if (bR != null) {
                        // Every line is kept, empty ones included, so a blank line still fills one
                        // of the seven gamma slots.
                        while ((line = bR.readLine()) != null) {
                            lines.add(line);
                        }
                        bR.close();
                    }
                } catch (IOException e) {
                    // A read error keeps the lines already read; if seven or more arrived before
                    // the error, they are still written.
                    e.printStackTrace();
                }

                String[] values = lines.toArray(new String[lines.size()]);

                // Lines past the seventh are read but never written.
                if (values.length >= 7) {
                    sysWriter.writeSysfs(values[0], "/sys/module/dsi_panel/kgamma_bn");
                    sysWriter.writeSysfs(values[1], "/sys/module/dsi_panel/kgamma_bp");
                    sysWriter.writeSysfs(values[2], "/sys/module/dsi_panel/kgamma_gn");
                    sysWriter.writeSysfs(values[3], "/sys/module/dsi_panel/kgamma_gp");
                    sysWriter.writeSysfs(values[4], "/sys/module/dsi_panel/kgamma_rn");
                    sysWriter.writeSysfs(values[5], "/sys/module/dsi_panel/kgamma_rp");
                    sysWriter.writeSysfs(values[6], "/sys/module/dsi_panel/kgamma_w");
                }
            }
        }

        // Set voltages
        if (getBooleanPref("prefVoltageBoot")) {
            // Index 0 selects a single write of prefVoltage to voltagePaths[0]. Any other index
            // writes prefVolt0 through prefVolt(n-1) one after another to the same node, where n
            // is prefVoltSize. Example: prefVoltagePath 2 with prefVoltSize 3 writes prefVolt0,
            // prefVolt1 and prefVolt2, in that order, to voltagePaths[2]. A size of 0, the
            // default, writes nothing.
            if (getIntPref("prefVoltagePath") == 0) {
                sysWriter.writeSysfs(getPref("prefVoltage"), PathTable.voltagePaths[0]);
            } else {
                int prefVoltSize = getIntPref("prefVoltSize");
                for (int volt = 0; volt < prefVoltSize; volt++) {
                    sysWriter.writeSysfs(getPref("prefVolt" + volt), PathTable.voltagePaths[getIntPref("prefVoltagePath")]);
                }
            }
        }

        // Set CPU maximum frequency
        if (getBooleanPref("prefCPUMaxBoot")) {
            String cpufreq = getPref("prefCPUMax");
            // Three exclusive targets are checked in order: the ex_max_freq node if it exists,
            // then the cpu_user_cap parameter, and otherwise scaling_max_freq on each of cores 0
            // to 3. Only that last case forces cores 1 to 3 online before writing.
            if (shell.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")) {
                sysWriter.writeSysfs(cpufreq, ("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"));
            } else if (shell.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap")) {
                sysWriter.writeSysfs(cpufreq, ("/sys/module/cpu_tegra/parameters/cpu_user_cap"));
            } else {
                sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
                sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_max_freq");
                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq");
                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
                sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_max_freq");
            }

        }

        // Set CPU minimum frequency
        if (getBooleanPref("prefCPUMinBoot")) {
            // The minimum has no alternate node: it always goes to each core in turn, with cores 1
            // to 3 set online before their writes.
            String cpufreq = getPref("prefCPUMin");
            sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
            sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");
            sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
            sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
            sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu2/cpufreq/scaling_min_freq");
            sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
            sysWriter.writeSysfs(cpufreq, "/sys/devices/system/cpu/cpu3/cpufreq/scaling_min_freq");
        }

        // mpdecision
        if (getBooleanPref("prefMPDecisionBoot") && !shell.fileExists("/sys/devices/platform/msm_sleeper")) {
            // getPref returns null for an unset key, so this and the other equals() calls on a
            // preference need the preference stored whenever its Boot flag is set.
            if ((getPref("prefMPDecision")).equals("Disabled")) {
                // This whole step is skipped when the msm_sleeper platform node exists, which
                // leaves hotplug to the Sleeper steps below. With Disabled, mpdecision is stopped
                // and cores 1 to 3 are forced online, and for two device names cpu1 also gets a
                // fixed minimum frequency.
                rootShell.runCommand("stop mpdecision");
                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");

                // The device name here is read from prefs through getPref, while the hotplug and
                // GPU minimum steps read it through Preferences.getPrefString.
                if (getPref("prefDeviceName").equals(getString(R.string.nexus5))) {
                    sysWriter.writeSysfs("300000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                } else if (getPref("prefDeviceName").equals(getString(R.string.nexus7))) {
                    sysWriter.writeSysfs("384000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                }

                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");
            } else if (shell.fileExists("/sys/power/pnpmgr/hotplug/mp_nw")) {
                // When the pnpmgr hotplug node exists, mpdecision is started and its three
                // tunables are written; otherwise mpdecision is only started.
                rootShell.runCommand("start mpdecision");
                sysWriter.writeSysfs(getPref("prefMPDecision_NW"), "/sys/power/pnpmgr/hotplug/mp_nw");
                sysWriter.writeSysfs(getPref("prefMPDecision_NS"), "/sys/power/pnpmgr/hotplug/mp_ns");
                sysWriter.writeSysfs(getPref("prefMPDecision_TW"), "/sys/power/pnpmgr/hotplug/mp_tw");
            } else rootShell.runCommand("start mpdecision");
        }

        // Set Thermal Control
        if (getBooleanPref("prefThermBoot")) {
            // The thermal value goes to thermalPaths at the stored prefThermPath index.
            sysWriter.writeSysfs(getPref("prefTherm"), PathTable.thermalPaths[getIntPref("prefThermPath")]);
        }

        // Set Backlight Min
        if (getBooleanPref("prefBacklightMinBoot")) {
            sysWriter.writeSysfs(getPref("prefBacklightMin"), "/sys/module/lm3630_bl/parameters/min_brightness");
        }

        // Set Interactive Tunables
        String iPath = "/sys/devices/system/cpu/cpufreq/" + sysWriter.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor") + "/";
        // The tunables directory is built from the governor that cpu0 reports at this moment,
        // which is the one written earlier in this method when prefCPUGovBoot was set. Example: a
        // reported governor of interactive gives /sys/devices/system/cpu/cpufreq/interactive/, and
        // the gboost write then goes to that directory plus gboost. The directory is built whether
        // or not any tunable flag is set, and each tunable below is written independently under
        // its own Boot flag.
        if (getBooleanPref("prefGBoostBoot")) {
            sysWriter.writeSysfs(getPref("prefGBoost"), (iPath + "gboost"));
        }
        if (getBooleanPref("PREF_INPUT_MIN_FREQ2Boot")) {
            sysWriter.writeSysfs(getPref("PREF_INPUT_MIN_FREQ2"), (iPath + "input_min_freq"));
        }
        if (getBooleanPref("PREF_GBOOST_MIN_FREQBoot")) {
            sysWriter.writeSysfs(getPref("PREF_GBOOST_MIN_FREQ"), (iPath + "gboost_min_freq"));
        }
        if (getBooleanPref("PREF_MAX_SCREEN_OFF_FREQBoot")) {
            sysWriter.writeSysfs(getPref("PREF_MAX_SCREEN_OFF_FREQ"), (iPath + "max_screen_off_freq"));
        }
        if (getBooleanPref("prefInputMinFreqBoot")) {
            sysWriter.writeSysfs(getPref("prefInputMinFreq"), (iPath + "input_event_min_freq"));
        }
        if (getBooleanPref("prefActiveFloorFreqBoot")) {
            sysWriter.writeSysfs(getPref("prefActiveFloorFreq"), (iPath + "active_floor_freq"));
        }
        if (getBooleanPref("prefInputTimeoutBoot")) {
            sysWriter.writeSysfs(getPref("prefInputTimeout"), (iPath + "input_event_timeout"));
        }
        if (getBooleanPref("prefUISamplingRateBoot")) {
            sysWriter.writeSysfs(getPref("prefUISamplingRate"), (iPath + "ui_sampling_rate"));
        }
        if (getBooleanPref("prefTwoPhaseFreqBoot")) {
            sysWriter.writeSysfs(getPref("prefTwoPhaseFreq"), (iPath + "two_phase_freq"));
        }
        if (getBooleanPref("prefUpThresholdBoot")) {
            sysWriter.writeSysfs(getPref("prefUpThreshold"), (iPath + "up_threshold"));
        }
        if (getBooleanPref("prefDownDifferentialBoot")) {
            sysWriter.writeSysfs(getPref("prefDownDifferential"), (iPath + "down_differential"));
        }
        if (getBooleanPref("prefSyncFreqBoot")) {
            sysWriter.writeSysfs(getPref("prefSyncFreq"), (iPath + "sync_freq"));
        }
        if (getBooleanPref("prefOptFreqBoot")) {
            sysWriter.writeSysfs(getPref("prefOptFreq"), (iPath + "optimal_freq"));
        }
        if (getBooleanPref("PREF_SAMPLING_RATE_MINBoot")) {
            sysWriter.writeSysfs(getPref("PREF_SAMPLING_RATE_MIN"), (iPath + "sampling_rate_min"));
        }
        if (getBooleanPref("PREF_FREQ_DOWN_STEP_BARRIARBoot")) {
            sysWriter.writeSysfs(getPref("PREF_FREQ_DOWN_STEP_BARRIAR"), (iPath + "freq_down_step_barriar"));
        }
        if (getBooleanPref("PREF_FREQ_DOWN_STEPBoot")) {
            sysWriter.writeSysfs(getPref("PREF_FREQ_DOWN_STEP"), (iPath + "freq_down_step"));
        }
        if (getBooleanPref("PREF_SAMPLING_RATEBoot")) {
            sysWriter.writeSysfs(getPref("PREF_SAMPLING_RATE"), (iPath + "sampling_rate"));
        }
        if (getBooleanPref("PREF_SAMPLING_DOWN_FACTORBoot")) {
            sysWriter.writeSysfs(getPref("PREF_SAMPLING_DOWN_FACTOR"), (iPath + "sampling_down_factor"));
        }
        if (getBooleanPref("PREF_UP_THRESHOLD_ANY_CPU_LOADBoot")) {
            sysWriter.writeSysfs(getPref("PREF_UP_THRESHOLD_ANY_CPU_LOAD"), (iPath + "up_threshold_any_cpu_load"));
        }
        if (getBooleanPref("PREF_TARGET_LOADSBoot")) {
            // The stored string is written as it stands, so any multi-value format must already be
            // in the preference.
            sysWriter.writeSysfs(getPref("PREF_TARGET_LOADS"), (iPath + "target_loads"));
        }
        if (getBooleanPref("PREF_TIMER_SLACKBoot")) {
            sysWriter.writeSysfs(getPref("PREF_TIMER_SLACK"), (iPath + "timer_slack"));
        }
        if (getBooleanPref("PREF_HISPEED_FREQBoot")) {
            sysWriter.writeSysfs(getPref("PREF_HISPEED_FREQ"), (iPath + "hispeed_freq"));
        }
        if (getBooleanPref("PREF_TIMER_RATEBoot")) {
            sysWriter.writeSysfs(getPref("PREF_TIMER_RATE"), (iPath + "timer_rate"));
        }
        if (getBooleanPref("PREF_ABOVE_HISPEED_DELAYBoot")) {
            sysWriter.writeSysfs(getPref("PREF_ABOVE_HISPEED_DELAY"), (iPath + "above_hispeed_delay"));
        }
        if (getBooleanPref("PREF_BOOSTPULSEBoot")) {
            sysWriter.writeSysfs(getPref("PREF_BOOSTPULSE"), (iPath + "boostpulse"));
        }
        if (getBooleanPref("PREF_BOOSTPULSE_DURATIONBoot")) {
            sysWriter.writeSysfs(getPref("PREF_BOOSTPULSE_DURATION"), (iPath + "boostpulse_duration"));
        }
        if (getBooleanPref("PREF_GO_HISPEED_LOADBoot")) {
            sysWriter.writeSysfs(getPref("PREF_GO_HISPEED_LOAD"), (iPath + "go_hispeed_load"));
        }
        if (getBooleanPref("PREF_INPUT_BOOST_FREQBoot")) {
            sysWriter.writeSysfs(getPref("PREF_INPUT_BOOST_FREQ"), (iPath + "input_boost_freq"));
        }
        if (getBooleanPref("PREF_MIN_SAMPLE_TIMEBoot")) {
            sysWriter.writeSysfs(getPref("PREF_MIN_SAMPLE_TIME"), (iPath + "min_sample_time"));
        }
        if (getBooleanPref("PREF_UP_THRESHOLD_ANY_CPU_FREQBoot")) {
            sysWriter.writeSysfs(getPref("PREF_UP_THRESHOLD_ANY_CPU_FREQ"), (iPath + "up_threshold_any_cpu_freq"));
        }
        if (getBooleanPref("PREF_DOWN_THRESHOLDBoot")) {
            sysWriter.writeSysfs(getPref("PREF_DOWN_THRESHOLD"), (iPath + "down_threshold"));
        }
        if (getBooleanPref("PREF_FREQ_STEPBoot")) {
            sysWriter.writeSysfs(getPref("PREF_FREQ_STEP"), (iPath + "freq_step"));
        }
        if (getBooleanPref("PREF_BOOSTBoot")) {
            sysWriter.writeSysfs(getPref("PREF_BOOST"), (iPath + "boost"));
        }

        // Sound Control Lollipop
        if (getBooleanPref("PREF_SOUND_MIC_GAINBoot")) {
            // The sound gains are written to the sound_control_3 nodes before the locked flag,
            // which comes last in this group.
            sysWriter.writeSysfs(getPref("PREF_SOUND_MIC_GAIN"), ("/sys/kernel/sound_control_3/gpl_mic_gain"));
        }
        if (getBooleanPref("PREF_SOUND_CAM_GAINBoot")) {
            sysWriter.writeSysfs(getPref("PREF_SOUND_CAM_GAIN"), ("/sys/kernel/sound_control_3/gpl_cam_mic_gain"));
        }
        if (getBooleanPref("PREF_SOUND_SPEAKER_GAINBoot")) {
            sysWriter.writeSysfs(getPref("PREF_SOUND_SPEAKER_GAIN"), ("/sys/kernel/sound_control_3/gpl_speaker_gain"));
        }
        if (getBooleanPref("PREF_SOUND_HEADPHONE_GAINBoot")) {
            sysWriter.writeSysfs(getPref("PREF_SOUND_HEADPHONE_GAIN"), ("/sys/kernel/sound_control_3/gpl_headphone_gain"));
        }
        if (getBooleanPref("PREF_SOUND_HEADPHONE_PA_GAINBoot")) {
            sysWriter.writeSysfs(getPref("PREF_SOUND_HEADPHONE_PA_GAIN"), ("/sys/kernel/sound_control_3/gpl_headphone_pa_gain"));
        }
        if (getBooleanPref("prefSoundLockedBoot")) {
            sysWriter.writeSysfs(getPref("prefSoundLocked"), ("/sys/kernel/sound_control_3/gpl_sound_control_locked"));
        }

        // Set Interactive Boost
        if (getBooleanPref("prefBoostMSBoot")) {
            // Seven cpu_boost module parameters follow, each gated on its own flag and written
            // independently of the others.
            sysWriter.writeSysfs(getPref("prefBoostMS"), "/sys/module/cpu_boost/parameters/boost_ms");
        }
        if (getBooleanPref("prefBoostEnabledBoot")) {
            sysWriter.writeSysfs(getPref("prefBoostEnable"), "/sys/module/cpu_boost/parameters/cpuboost_enable");
        }
        if (getBooleanPref("prefBoostInputBoostFreqBoot")) {
            sysWriter.writeSysfs(getPref("prefBoostInputBoostFreq"), "/sys/module/cpu_boost/parameters/input_boost_freq");
        }
        if (getBooleanPref("prefBoostInputBoostMSBoot")) {
            sysWriter.writeSysfs(getPref("prefBoostInputBoostMS"), "/sys/module/cpu_boost/parameters/input_boost_ms");
        }
        if (getBooleanPref("prefBoostLoadBasedSyncsBoot")) {
            sysWriter.writeSysfs(getPref("prefBoostLoadBasedSyncs"), "/sys/module/cpu_boost/parameters/load_based_syncs");
        }
        if (getBooleanPref("prefBoostMigrationLoadThresholdBoot")) {
            sysWriter.writeSysfs(getPref("prefBoostMigrationLoadThreshold"), "/sys/module/cpu_boost/parameters/migration_load_threshold");
        }
        if (getBooleanPref("prefBoostSyncThresholdBoot")) {
            sysWriter.writeSysfs(getPref("prefBoostSyncThreshold"), "/sys/module/cpu_boost/parameters/sync_threshold");
        }

        // Sleeper Global
        if (getBooleanPref("prefSleeperEnabledBoot")) {
            // The sleeper on/off value is written before the hotplug mode block, which can rewrite
            // the same enabled node.
            sysWriter.writeSysfs(getPref("prefSleeperEnabled"), "/sys/devices/platform/msm_sleeper/enabled");
        }
        if (getBooleanPref("prefHotplugBoot")) {
            // Each mode writes msm_sleeper/enabled, drives mpdecision, and then stores its own
            // mode string back through Preferences.putPrefString. The mpdecision mode turns the
            // sleeper off before starting mpdecision. Custom stops mpdecision, writes fixed
            // minimum frequencies on cpu0 and cpu1 for known devices, and then turns the sleeper
            // on. Any other value changes nothing. This block runs after the mpdecision step
            // above, so when both flags are set, the start or stop issued here is the one that
            // remains.
            if (getPref("prefHotplug").equals("mpdecision")) {
                sysWriter.writeSysfs("0", "/sys/devices/platform/msm_sleeper/enabled");
                rootShell.runCommand("start mpdecision");
                Preferences.putPrefString("prefHotplug", "mpdecision");

            } else if (getPref("prefHotplug").equals("custom")) {
                rootShell.runCommand("stop mpdecision");

                // Two device names share 300000 and a third uses 384000; any other device keeps
                // its current minimums.
                if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus5)) ||
                        Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus6))) {
                    sysWriter.writeSysfs("300000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    sysWriter.writeSysfs("300000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                } else if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus7))) {
                    sysWriter.writeSysfs("384000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    sysWriter.writeSysfs("384000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                }

                sysWriter.writeSysfs("1", "/sys/devices/platform/msm_sleeper/enabled");
                Preferences.putPrefString("prefHotplug", "custom");

            } else if (getPref("prefHotplug").equals("disabled")) {

                // The sleeper is switched off before mpdecision is stopped and before cores 1 to 3
                // are forced online, with the same per-device minimums as the custom mode.
                sysWriter.writeSysfs("0", "/sys/devices/platform/msm_sleeper/enabled");
                rootShell.runCommand("stop mpdecision");
                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu1/online");

                if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus5)) ||
                        Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus6))) {
                    sysWriter.writeSysfs("300000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    sysWriter.writeSysfs("300000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                } else if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus7))) {
                    sysWriter.writeSysfs("384000", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
                    sysWriter.writeSysfs("384000", "/sys/devices/system/cpu/cpu1/cpufreq/scaling_min_freq");
                }

                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu2/online");
                sysWriter.writeSysfs("1", "/sys/devices/system/cpu/cpu3/online");

                Preferences.putPrefString("prefHotplug", "disabled");
            }
        }

        // Sleeper Hotplug
        if (getBooleanPref("prefSleeperUpThresholdBoot")) {
            // These sleeper tunables follow the mode block, so they are written whether or not
            // that block enabled the sleeper.
            sysWriter.writeSysfs(getPref("prefSleeperUpThreshold"), "/sys/devices/platform/msm_sleeper/up_threshold");
        }
        if (getBooleanPref("prefSleeperUpCountMaxBoot")) {
            sysWriter.writeSysfs(getPref("prefSleeperUpCountMax"), "/sys/devices/platform/msm_sleeper/up_count_max");
        }
        if (getBooleanPref("prefSleeperDownCountMaxBoot")) {
            sysWriter.writeSysfs(getPref("prefSleeperDownCountMax"), "/sys/devices/platform/msm_sleeper/down_count_max");
        }
        if (getBooleanPref("prefSleeperMaxOnlineBoot")) {
            sysWriter.writeSysfs(getPref("prefSleeperMaxOnline"), "/sys/devices/platform/msm_sleeper/max_online");
        }
        if (getBooleanPref("prefSleeperSuspendMaxOnlineBoot")) {
            sysWriter.writeSysfs(getPref("prefSleeperSuspendMaxOnline"), "/sys/devices/platform/msm_sleeper/suspend_max_online");
        }
        if (getBooleanPref("prefSleeperPlugAllBoot")) {
            sysWriter.writeSysfs(getPref("prefSleeperPlugAll"), "/sys/devices/platform/msm_sleeper/plug_all");
        }

        // Set CPU Quiet
        if (getBooleanPref("prefCPUQuietEnabledBoot")) {
            // The enable value and the governor name are both written under the single
            // prefCPUQuietEnabledBoot flag.
            sysWriter.writeSysfs(getPref("prefCPUQuietEnabled"), "/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable");
            sysWriter.writeSysfs(getPref("prefCPUQuietGovernor"), "/sys/devices/system/cpu/cpuquiet/current_governor");
        }

        // Set GPU maximum frequency
        if (getBooleanPref("prefGPUMaxBoot")) {
            // For the device matching the htc_one_m7 string resource, the GPU max node is opened
            // to 666, written, and set back to 444 so that it is read-only afterwards. Each
            // permission failure is printed and does not stop the write. Other devices get a plain
            // write to the same table entry.
            if (getPref("prefDeviceName").equals(getString(R.string.htc_one_m7))) {
                try {
                    rootShell.setPermissions("666", PathTable.gpuMaxPaths[getIntPref("prefgpuMaxPath")]);
                } catch (final TimeoutException e) {
                    e.printStackTrace();
                } catch (final a_2 e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                sysWriter.writeSysfs(getPref("prefGPUMax"), PathTable.gpuMaxPaths[getIntPref("prefgpuMaxPath")]);
                try {
                    rootShell.setPermissions("444", PathTable.gpuMaxPaths[getIntPref("prefgpuMaxPath")]);
                } catch (final TimeoutException e) {
                    e.printStackTrace();
                } catch (final a_2 e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            } else {
                sysWriter.writeSysfs(getPref("prefGPUMax"), PathTable.gpuMaxPaths[getIntPref("prefgpuMaxPath")]);
            }

            // When the cap-state node exists, it is set to 1 after the cap value, in the same
            // value-then-state order as the GPU floor step.
            if (shell.fileExists("/sys/kernel/tegra_gpu/gpu_cap_state")) {
                sysWriter.writeSysfs("1", "/sys/kernel/tegra_gpu/gpu_cap_state");
            }
        }

        // Set Backlight
        if (getBooleanPref("prefBacklightBoot")) {
            // The backlight value goes to backlightPaths at the stored prefbacklightPath index.
            sysWriter.writeSysfs(getPref("prefBacklight"), PathTable.backlightPaths[getIntPref("prefbacklightPath")]);
        }

        // Set display color presets
        if (getBooleanPref("prefCoolerColorsBoot")) {
            // There are two colour presets, each with its own node and flag.
            sysWriter.writeSysfs(getPref("prefCoolerColors"), "/sys/module/mdss_dsi/parameters/color_preset");
        }
        if (getBooleanPref("prefHTCColorBoot")) {
            sysWriter.writeSysfs(getPref("prefHTCColor"), "/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/color_enhance");
        }

        // Set Wake Gestures
        if (getBooleanPref("prefWGBoot")) {
            // Each wake gesture setting has its own flag. Most go to fixed android_touch nodes,
            // while sweep2wake, doubletap2wake and pocket detection take their paths from
            // PathTable.
            sysWriter.writeSysfs(getPref("prefWG"), "/sys/android_touch/wake_gestures");
        }
        if (getBooleanPref("prefS2SBoot")) {
            sysWriter.writeSysfs(getPref("prefS2S"), "/sys/android_touch/sweep2sleep");
        }
        if (getBooleanPref("prefS2WBoot")) {
            sysWriter.writeSysfs(getPref("prefS2W"), PathTable.sweep2wakePaths[getIntPref("prefs2wPath")]);
        }
        if (getBooleanPref("prefDT2WBoot")) {
            sysWriter.writeSysfs(getPref("prefDT2W"), PathTable.doubletap2wakePaths[getIntPref("prefdt2wPath")]);
        }
        if (getBooleanPref("prefPDBoot")) {
            // The pocket path index is read from prefs2wPath, the same stored index that selects
            // the sweep2wake path.
            sysWriter.writeSysfs(getPref("prefPD"), PathTable.pocketPaths[getIntPref("prefs2wPath")]);
        }
        if (getBooleanPref("prefWGCamBoot")) {
            sysWriter.writeSysfs(getPref("prefWGCam"), "/sys/android_touch/camera_gesture");
        }
        if (getBooleanPref("prefWGVibBoot")) {
            sysWriter.writeSysfs(getPref("prefWGVib"), "/sys/android_touch/vib_strength");
        }
        if (getBooleanPref("prefOrientBoot")) {
            sysWriter.writeSysfs(getPref("prefOrient"), "/sys/android_touch/orientation");
        }
        if (getBooleanPref("prefShortSweepBoot")) {
            sysWriter.writeSysfs(getPref("prefShortSweep"), "/sys/android_touch/shortsweep");
        }
        if (getBooleanPref("prefWTOBoot")) {
            sysWriter.writeSysfs(getPref("prefWTO"), "/sys/android_touch/wake_timeout");
        }
        if (getBooleanPref("prefPwrKeySuspendBoot")) {
            // One value is written to two nodes, the qpnp_power_on module parameter and the
            // android_touch node.
            sysWriter.writeSysfs(getPref("prefPwrKeySuspend"), "/sys/module/qpnp_power_on/parameters/pwrkey_suspend");
            sysWriter.writeSysfs(getPref("prefPwrKeySuspend"), "/sys/android_touch/pwrkey_suspend");
        }
        if (getBooleanPref("prefWGLidBoot")) {
            sysWriter.writeSysfs(getPref("prefWGLid"), "/sys/android_touch/lid_suspend");
        }
        if (getBooleanPref("prefL2WBoot")) {
            sysWriter.writeSysfs(getPref("prefL2W"), "/sys/android_touch/logo2wake");
        }

        // Set Readahead
        if (getBooleanPref("prefReadaheadBoot")) {
            // The readahead size is set for mmcblk0 only.
            sysWriter.writeSysfs(getPref("prefReadahead"), "/sys/block/mmcblk0/queue/read_ahead_kb");
        }

        // Set Fsync
        if (getBooleanPref("prefFsyncBoot")) {
            sysWriter.writeSysfs(getPref("prefFsync"), "/sys/module/sync/parameters/fsync_enabled");
        }

        // Load exFAT kernel module
        if (getBooleanPref("prefExFATBoot") && getPref("prefExFAT").equals("1")) {
            {
                // Only the su -c form runs here, once, unlike the KCAL module step, which issues
                // both forms.
                shell.runCommand("su -c insmod /system/lib/modules/exfat.ko");
            }
        }

        // Set zRAM
        if (getBooleanPref("prefzRam0Boot")) {
            // The stored prefzRam0 string is used as a command prefix: the same command runs
            // against zram0 through zram3, four devices in all, each as a separate root command.
            rootShell.runCommand(getPref("prefzRam0") + " /dev/block/zram0");
            rootShell.runCommand(getPref("prefzRam0") + " /dev/block/zram1");
            rootShell.runCommand(getPref("prefzRam0") + " /dev/block/zram2");
            rootShell.runCommand(getPref("prefzRam0") + " /dev/block/zram3");
        }

        // Set swappiness
        if (getBooleanPref("prefSwappinessBoot")) {
            sysWriter.writeSysfs(getPref("prefSwappiness"), "/proc/sys/vm/swappiness");
        }

        // Set Fast Charge
        if (getBooleanPref("prefFCBoot")) {
            sysWriter.writeSysfs(getPref("prefFC"), "/sys/kernel/fast_charge/force_fast_charge");
        }

        // Set Battery Life Extender
        if (getBooleanPref("prefBLEBoot")) {
            sysWriter.writeSysfs(getPref("prefBLE"), "/sys/devices/i2c-0/0-006a/float_voltage");
        }

        // Set High OTG charging
        if (getBooleanPref("prefOTGCBoot")) {
            sysWriter.writeSysfs(getPref("prefOTGC"), "/sys/module/msm_otg/parameters/usbhost_charge_mode");
        }

        // Set Lid Status
        if (getBooleanPref("prefLidBoot")) {
            // The lid value goes to lidPaths at the stored preflidPath index.
            sysWriter.writeSysfs(getPref("prefLid"), PathTable.lidPaths[getIntPref("preflidPath")]);
        }

        // Set L2 Menu
        if (getBooleanPref("prefL2MBoot")) {
            sysWriter.writeSysfs(getPref("prefL2M"), "/sys/android_touch/logo2menu");
        }

        // Set BLN
        if (getBooleanPref("prefBLNBoot")) {
            sysWriter.writeSysfs(getPref("prefBLN"), "/sys/class/leds/button-backlight/blink_buttons");
        }

        // Set DT2S
        if (getBooleanPref("prefDT2SBoot")) {
            sysWriter.writeSysfs(getPref("prefDT2S"), "/sys/android_key/doubletap2sleep");
        }

        // Set KCAL color
        if (getBooleanPref("prefKcalACCBoot") && shell.fileExists("/sys/devices/platform/kcal_ctrl.0/kcal_sat")) {
            // This branch needs both prefKcalACCBoot and the kcal_sat node; if either is missing,
            // the per-channel Boot flags in the else branch apply instead. Each channel here is
            // applied only when its value is stored, and one try covers all three, so a
            // non-numeric red value skips green and blue as well.
            try {
                if (Preferences.hasPref("prefRed")) {
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // string, and the catch below prints it.
                    setChannel(Integer.parseInt(getPref("prefRed")), ColorChannel.RED);
                }

                if (Preferences.hasPref("prefGreen")) {
                    setChannel(Integer.parseInt(getPref("prefGreen")), ColorChannel.GREEN);
                }

                if (Preferences.hasPref("prefBlue")) {
                    setChannel(Integer.parseInt(getPref("prefBlue")), ColorChannel.BLUE);
                }
            } catch (final NumberFormatException ex) {
                ex.printStackTrace();
            }
            // Saturation, value, contrast and hue are each written only when stored, and whether
            // or not the channel parsing failed.
            if (Preferences.hasPref("prefKcalSat")) {
                sysWriter.writeSysfs(getPref("prefKcalSat"), ("/sys/devices/platform/kcal_ctrl.0/kcal_sat"));
            }
            // Greyscale is written as saturation 128 after the stored prefKcalSat, so it is the last word.
            if (Preferences.hasPref("pref_KcalGreyscale") && getBooleanPref("pref_KcalGreyscale")) {
                sysWriter.writeSysfs("128", ("/sys/devices/platform/kcal_ctrl.0/kcal_sat"));
            }

            if (Preferences.hasPref("prefKcalVal")) {
                sysWriter.writeSysfs(getPref("prefKcalVal"), ("/sys/devices/platform/kcal_ctrl.0/kcal_val"));
            }
            if (Preferences.hasPref("prefKcalCont")) {
                sysWriter.writeSysfs(getPref("prefKcalCont"), ("/sys/devices/platform/kcal_ctrl.0/kcal_cont"));
            }
            if (Preferences.hasPref("prefKcalHue")) {
                sysWriter.writeSysfs(getPref("prefKcalHue"), ("/sys/devices/platform/kcal_ctrl.0/kcal_hue"));
            }
        } else {

            // Set Red Saturation
            if (shell.fileExists(PathTable.kcalPaths[getIntPref("prefkcalPath")])) {
                // This part runs only when the KCAL RGB node at prefkcalPath exists. Each channel
                // has its own Boot flag and its own try, so a bad value in one channel leaves the
                // others applied.
                if (getBooleanPref("prefRedBoot")) {
                    try {
                        setChannel(Integer.parseInt(getPref("prefRed")), ColorChannel.RED);
                    } catch (final NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }

                // Set Green Saturation
                if (getBooleanPref("prefGreenBoot")) {
                    try {
                        setChannel(Integer.parseInt(getPref("prefGreen")), ColorChannel.GREEN);
                    } catch (final NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }

                // Set Blue Saturation
                if (getBooleanPref("prefBlueBoot")) {
                    try {
                        setChannel(Integer.parseInt(getPref("prefBlue")), ColorChannel.BLUE);
                    } catch (final NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        //Disable Performance mode
        setBooleanPref("prefPerformance", false);

        //Disable Power Saver
        setBooleanPref("prefPowersaver", false);

        // Set Charging LED trigger
        if (getBooleanPref("prefChargeLEDBoot")) {
            // Last step of the run, after the performance and power-saver flags have been cleared.
            sysWriter.writeSysfs(getPref("prefChargeLED"), "/sys/class/leds/charging/trigger");
        }
    }



    /**
     * Writes one boolean and commits it synchronously; the success result of commit is not
     * checked.
     */
    public void setBooleanPref(String preference, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(preference, value);
        editor.commit();
    }

    /**
     * An unset key reads as false, which keeps every gated step off until its flag is saved; the
     * boxed Boolean is unboxed in each if.
     */
    public Boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, false);
    }
    /**
     * An unset key reads as 0, so every PathTable lookup falls back to the table's first entry; a
     * stored index past the end of a table throws ArrayIndexOutOfBoundsException.
     */
    public int getIntPref(String key) {

        return prefs.getInt(key, 0);
    }

    /**
     * Returning null makes this a started-only service that no client can bind to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Assigned here because Android calls onCreate before onStartCommand, so prefs is ready
        // before the boot thread is created.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Boot execution task
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called first, on the main thread, and its result is not used here; the work is then
        // handed to a DelayedBootTask on a new thread holding this service, so onStartCommand
        // returns at once.
        rootShell.isRootAccessGiven();
        new Thread(new DelayedBootTask(this)).start();
        // START_NOT_STICKY tells the system not to recreate the service after it is killed, so the
        // boot work is not repeated on its own.
        return Service.START_NOT_STICKY;
    }
}
