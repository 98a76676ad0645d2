/*
 * For a numeric setting id, records whether that setting should be reapplied at boot as a boolean
 * preference whose key ends in "Boot", and, when the flag is true, captures the kernel's current
 * value into the matching preference. For many settings it also writes a "KEY=value" line through
 * ShellUtils.setConfValue. Values come from SysfsController reads of fixed sysfs or proc paths, or
 * from PathTable arrays indexed by a path number stored in preferences. Preferences is the shared
 * state: some cases read values that other settings saved earlier, and the hotplug and colour
 * cases rewrite the KCAL preferences.
 */
package flar2.elementalxkernel.utilities;

import flar2.elementalxkernel.PathTable;

public class KernelBootApplier {

    /**
     * Used for the existence check in the CPU-max and hotplug cases and for every config write.
     * Each instance of this class creates its own ShellUtils.
     */
    ShellUtils writer = new ShellUtils();
    /**
     * Source of every kernel value read here, through readFirstLine, readFileViaShell or
     * getChannelValue, depending on the case.
     */
    SysfsController reader = new SysfsController();

    /**
     * Nothing to set up, because both collaborators are created by their field initializers when
     * the object is constructed.
     */
    public KernelBootApplier() {
    }

    /**
     * settingId selects one case of the switch, and an id with no case does nothing after basePath
     * is built. In almost every case the "...Boot" flag is stored before anything is read, so
     * passing false turns boot reapplication off and leaves the last captured value in place.
     * Passing true takes a fresh snapshot of the live value, so call it after the setting has been
     * applied.
     */
    public void applyBootSetting(int settingId, boolean isRunning) {
        // Tunables directory of the governor currently active on cpu0
        String basePath = "/sys/devices/system/cpu/cpufreq/" + reader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor") + "/";

        // Case labels are negative and not in order, so search for the id rather than reading in
        // sequence. There is no default branch. Each case ends in break, so no case falls through
        // into the next.
        switch (settingId) {
            // Saves the CPU maximum frequency.
            case -10:
                // The flag is stored first and unconditionally, so even a false call that captures
                // nothing still updates the boot flag.
                Preferences.putPrefBoolean("prefCPUMaxBoot", isRunning);
                if (isRunning) {
                    // ex_max_freq is preferred when present; otherwise scaling_max_freq supplies
                    // the saved maximum. Only the file's existence is checked, not its contents.
                    if (writer.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")) {
                        Preferences.putPrefString("prefCPUMax", reader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq"));
                    } else Preferences.putPrefString("prefCPUMax", reader.
                            readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq"));
                }
                break;
            // The minimum uses scaling_min_freq directly, with no alternative file. No config line
            // is written.
            case -11:
                Preferences.putPrefBoolean("prefCPUMinBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefCPUMin", reader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq"));
                }
                break;
            // Screen-off maximum frequency.
            case -12:
                Preferences.putPrefBoolean("prefMaxScroffBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefMaxScroff", reader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq"));
                    // The config value is read back from the preference just stored, so the
                    // MAXSCROFF line always mirrors what was captured in the step above.
                    writer.setConfValue("MAXSCROFF=", "MAXSCROFF=" + Preferences.getPrefString("prefMaxScroff"));
                }
                break;
            // Saves the CPU governor.
            case -13:
                Preferences.putPrefBoolean("prefCPUGovBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefCPUGov", reader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
                    // The governor file is read a second time rather than reusing the stored
                    // preference. The exact text "ondemand" maps to "2" and any other governor
                    // maps to "1", so "interactive" gives CPU_GOV=1.
                    String govId = reader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor").equals("ondemand")? "2": "1";
                    writer.setConfValue("CPU_GOV=","CPU_GOV=" + govId);
                }
                break;
            // Saves the thermal setting.
            case -15:
                Preferences.putPrefBoolean("prefThermBoot", isRunning);
                if (isRunning) {
                    // prefThermPath selects the thermalPaths entry. An index outside the array
                    // throws ArrayIndexOutOfBoundsException before anything is stored.
                    Preferences.putPrefString("prefTherm", reader.readFirstLine(PathTable.thermalPaths[Preferences.getPrefInt("prefThermPath")]));
                }
                break;
            // Only the boot flag is recorded here. No value is captured and no config line is
            // written.
            case -18:
                Preferences.putPrefBoolean("prefPowersaverBoot", isRunning);
                break;
            // Saves the three hotplug parameters.
            case -19:
                Preferences.putPrefBoolean("prefMPDecisionBoot", isRunning);
                // Unlike most cases, this block is not guarded by isRunning, so the three hotplug
                // values are re-captured on both true and false calls. Only mp_nw's existence is
                // checked before all three files are read.
                if (writer.fileExists("/sys/power/pnpmgr/hotplug/mp_nw")) {
                    Preferences.putPrefString("prefMPDecision_NW", reader.readFirstLine("/sys/power/pnpmgr/hotplug/mp_nw"));
                    Preferences.putPrefString("prefMPDecision_NS", reader.readFirstLine("/sys/power/pnpmgr/hotplug/mp_ns"));
                    Preferences.putPrefString("prefMPDecision_TW", reader.readFirstLine("/sys/power/pnpmgr/hotplug/mp_tw"));
                }
                break;
            // Saves the GPU maximum frequency.
            case -20:
                Preferences.putPrefBoolean("prefGPUMaxBoot", isRunning);
                if (isRunning) {
                    // The GPU path index comes from prefgpuMaxPath. The same file is read twice:
                    // once for the stored string and once for parsing.
                    Preferences.putPrefString("prefGPUMax", reader.readFirstLine(PathTable.gpuMaxPaths[Preferences.getPrefInt("prefgpuMaxPath")]));
                    // Integer.parseInt throws NumberFormatException on non-numeric text. Because
                    // the preference was already stored on the line above, a failure here leaves
                    // prefGPUMax updated but neither config line written.
                    int gpuFreq = Integer.parseInt(reader.readFirstLine(PathTable.gpuMaxPaths[Preferences.getPrefInt("prefgpuMaxPath")]));
                    // Integer division by 1000000 drops the remainder, so 450000000 is written as
                    // 450 and 487500000 as 487.
                    writer.setConfValue("GPU_FREQ=", "GPU_FREQ=" + (gpuFreq / 1000000));
                    // GPU_OC receives the same divided number as GPU_FREQ.
                    writer.setConfValue("GPU_OC=", "GPU_OC=" + (gpuFreq / 1000000));
                }
                break;
            // Saves the GPU minimum frequency.
            case -21:
                Preferences.putPrefBoolean("prefGPUMinBoot", isRunning);
                if (isRunning) {
                    // A device name of exactly "Nexus9" reads tegra's gpu_floor_rate. Every other
                    // device uses the gpuMinPaths entry chosen by prefgpuMinPath. No config line
                    // is written in either case.
                    if (Preferences.getPrefString("prefDeviceName").equals("Nexus9"))
                    {
                        Preferences.putPrefString("prefGPUMin", reader.readFirstLine("/sys/kernel/tegra_gpu/gpu_floor_rate"));
                    }
                    else Preferences.putPrefString("prefGPUMin", reader.readFirstLine(PathTable.gpuMinPaths[Preferences.getPrefInt("prefgpuMinPath")]));
                }
                break;
            // Saves the GPU governor.
            case -22:
                Preferences.putPrefBoolean("prefGPUGovBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefGPUGov", reader.readFirstLine(PathTable.gpuGovPaths[Preferences.getPrefInt("prefgpuGovPath")]));
                    // This uses a substring test, not equality: any governor name containing
                    // "simple", such as "simple_ondemand", maps to "2", and everything else maps
                    // to "1".
                    String gpuGovId = reader.readFirstLine(PathTable.gpuGovPaths[Preferences.getPrefInt("prefgpuGovPath")]).contains("simple")? "2": "1";
                    writer.setConfValue("GPU_GOV=","GPU_GOV=" + gpuGovId);
                }
                break;
            case -24:
                // Saves the backlight setting.
                Preferences.putPrefBoolean("prefBacklightBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBacklight", reader.readFirstLine(PathTable.backlightPaths[Preferences.getPrefInt("prefbacklightPath")]));
                    // A stored value of exactly "N" maps to "0". Any other value, including "Y" or
                    // a number, maps to "1".
                    String lightId = Preferences.getPrefString("prefBacklight").equals("N")? "0": "1";
                    writer.setConfValue("BLD=", "BLD=" + lightId);
                    // The same flag is written under both BLD and BL.
                    writer.setConfValue("BL=", "BL=" + lightId);
                }
                break;
            // Saves the colour preset.
            case -25:
                Preferences.putPrefBoolean("prefCoolerColorsBoot", isRunning);
                if (isRunning) {
                    // The colour preset is copied verbatim into COLOR, with no mapping.
                    Preferences.putPrefString("prefCoolerColors", reader.readFirstLine("/sys/module/mdss_dsi/parameters/color_preset"));
                    writer.setConfValue("COLOR=", "COLOR=" + Preferences.getPrefString("prefCoolerColors"));
                }
                break;
            // Saves the colour-enhance setting.
            case -26:
                Preferences.putPrefBoolean("prefHTCColorBoot", isRunning);
                if (isRunning) {
                    // The colour-enhance value is copied unchanged into COLOR_ENHANCE.
                    Preferences.putPrefString("prefHTCColor", reader.readFirstLine("/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/color_enhance"));
                    writer.setConfValue("COLOR_ENHANCE=", "COLOR_ENHANCE=" + Preferences.getPrefString("prefHTCColor"));
                }
                break;
            // Saves the KCAL module setting.
            case -27:
                Preferences.putPrefBoolean("prefKCALModuleBoot", isRunning);
                if (isRunning) {
                    // No read happens here. COLOR is written from whatever prefKCALModule already
                    // holds, which the colour-channel cases may have set to "1".
                    writer.setConfValue("COLOR=", "COLOR="+Preferences.getPrefString("prefKCALModule"));
                }
                break;
            // Saves the red colour channel.
            case -28:
                Preferences.putPrefBoolean("prefRedBoot", isRunning);
                if (isRunning) {
                    // The red level comes from getChannelValue rather than a file path.
                    Preferences.putPrefString("prefRed", reader.getChannelValue(ColorChannel.RED));
                    // On the two named devices, saving a colour channel also forces the KCAL
                    // module on: its boot flag is set to true, its preference to "1" and COLOR to
                    // 1. This happens even if the user never enabled that setting.
                    if (Preferences.getPrefString("prefDeviceName").equals("HTC_One_m7") || Preferences.getPrefString("prefDeviceName").equals("Nexus7")) {
                        Preferences.putPrefBoolean("prefKCALModuleBoot",true);
                        Preferences.putPrefString("prefKCALModule","1");
                        writer.setConfValue("COLOR=", "COLOR=1");
                    }
                }
                break;

            // Saves the blue colour channel.
            case -29:
                Preferences.putPrefBoolean("prefBlueBoot", isRunning);
                if (isRunning) {
                    // The blue channel is captured like red, with the same KCAL side effect below
                    // on the two named devices.
                    Preferences.putPrefString("prefBlue", reader.getChannelValue(ColorChannel.BLUE));
                    if (Preferences.getPrefString("prefDeviceName").equals("HTC_One_m7") || Preferences.getPrefString("prefDeviceName").equals("Nexus7")) {
                        Preferences.putPrefBoolean("prefKCALModuleBoot",true);
                        Preferences.putPrefString("prefKCALModule","1");
                        writer.setConfValue("COLOR=", "COLOR=1");
                    }
                }
                break;
            // Saves the wake-gesture setting.
            case -30:
                Preferences.putPrefBoolean("prefWGBoot", isRunning);
                if (isRunning) {
                    // This and the touch cases that follow share one pattern: read one file, store
                    // it, and write the stored string unchanged under a single config key.
                    Preferences.putPrefString("prefWG", reader.readFirstLine("/sys/android_touch/wake_gestures"));
                    writer.setConfValue("WG=", "WG="+Preferences.getPrefString("prefWG"));
                }
                break;
            // Saves the sweep-to-sleep setting.
            case -35:
                Preferences.putPrefBoolean("prefS2SBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefS2S", reader.readFirstLine("/sys/android_touch/sweep2sleep"));
                    writer.setConfValue("S2S=", "S2S="+Preferences.getPrefString("prefS2S"));
                }
                break;
            // Saves the sweep-to-wake setting.
            case -36:
                Preferences.putPrefBoolean("prefS2WBoot", isRunning);
                if (isRunning) {
                    // The sweep-to-wake path is chosen by prefs2wPath, the same index that case
                    // -39 uses for pocketPaths.
                    Preferences.putPrefString("prefS2W", reader.readFirstLine(PathTable.sweep2wakePaths[Preferences.getPrefInt("prefs2wPath")]));
                    writer.setConfValue("S2W=", "S2W="+Preferences.getPrefString("prefS2W"));
                    // The value is written under two keys, S2W and SWEEP2WAKE, with identical
                    // content.
                    writer.setConfValue("SWEEP2WAKE=","SWEEP2WAKE="+Preferences.getPrefString("prefS2W"));
                }
                break;
            // Saves the double-tap-to-wake setting.
            case -37:
                Preferences.putPrefBoolean("prefDT2WBoot", isRunning);
                if (isRunning) {
                    // prefdt2wPath selects the doubletap2wakePaths entry. An out-of-range index
                    // throws before the preference is stored.
                    Preferences.putPrefString("prefDT2W", reader.readFirstLine(PathTable.doubletap2wakePaths[Preferences.getPrefInt("prefdt2wPath")]));
                    writer.setConfValue("DT2W=", "DT2W="+Preferences.getPrefString("prefDT2W"));
                }
                break;
            // Saves the double-tap-to-sleep setting.
            case -38:
                Preferences.putPrefBoolean("prefDT2SBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefDT2S", reader.readFirstLine("/sys/android_key/doubletap2sleep"));
                    writer.setConfValue("DT2S=", "DT2S="+Preferences.getPrefString("prefDT2S"));
                }
                break;
            // Saves the pocket-detection setting.
            case -39:
                Preferences.putPrefBoolean("prefPDBoot", isRunning);
                if (isRunning) {
                    // The pocket path index comes from prefs2wPath, so pocketPaths is indexed by
                    // the same number as sweep2wakePaths.
                    Preferences.putPrefString("prefPD", reader.readFirstLine(PathTable.pocketPaths[Preferences.getPrefInt("prefs2wPath")]));
                    // The pocket value goes under POCKET exactly as read.
                    writer.setConfValue("POCKET=", "POCKET="+Preferences.getPrefString("prefPD"));
                }
                break;
            // Saves the camera-gesture setting.
            case -40:
                Preferences.putPrefBoolean("prefWGCamBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefWGCam", reader.readFirstLine("/sys/android_touch/camera_gesture"));
                    writer.setConfValue("CAM=", "CAM="+Preferences.getPrefString("prefWGCam"));
                }
                break;
            // Saves the vibration strength.
            case -41:
                Preferences.putPrefBoolean("prefWGVibBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefWGVib", reader.readFirstLine("/sys/android_touch/vib_strength"));
                    // The vibration strength is written under WVIB and VIB_STRENGTH on every
                    // device.
                    writer.setConfValue("WVIB=", "WVIB="+Preferences.getPrefString("prefWGVib"));
                    writer.setConfValue("VIB_STRENGTH=", "VIB_STRENGTH="+Preferences.getPrefString("prefWGVib"));
                    // HTC_One_m7 additionally gets the same value under VIB.
                    if (Preferences.getPrefString("prefDeviceName").equals("HTC_One_m7"))
                        writer.setConfValue("VIB=", "VIB="+Preferences.getPrefString("prefWGVib"));
                }
                break;
            // Saves the orientation setting.
            case -42:
                Preferences.putPrefBoolean("prefOrientBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefOrient", reader.readFirstLine("/sys/android_touch/orientation"));
                    writer.setConfValue("ORIENTATION=", "ORIENTATION="+Preferences.getPrefString("prefOrient"));
                }
                break;
            // Saves the short-sweep setting.
            case -43:
                Preferences.putPrefBoolean("prefShortSweepBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefShortSweep", reader.readFirstLine("/sys/android_touch/shortsweep"));
                    writer.setConfValue("SHORTSWEEP=", "SHORTSWEEP="+Preferences.getPrefString("prefShortSweep"));
                }
                break;
            // Saves the wake timeout.
            case -44:
                Preferences.putPrefBoolean("prefWTOBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefWTO", reader.readFirstLine("/sys/android_touch/wake_timeout"));
                    // The timeout is written under the key TIMEOUT, whose name differs from the
                    // file name.
                    writer.setConfValue("TIMEOUT=", "TIMEOUT="+Preferences.getPrefString("prefWTO"));
                }
                break;
            // Saves the power-key suspend setting.
            case -45:
                Preferences.putPrefBoolean("prefPwrKeySuspendBoot", isRunning);
                if (isRunning) {
                   // Nexus5 reads the qpnp module parameter. Everywhere else the android_touch
                   // file is used.
                   if (Preferences.getPrefString("prefDeviceName").equals("Nexus5")) {
                       Preferences.putPrefString("prefPwrKeySuspend", reader.readFirstLine("/sys/module/qpnp_power_on/parameters/pwrkey_suspend"));
                       // The preference keeps the raw "Y" or "N", while the config gets a number:
                       // exactly "Y" becomes 1 and anything else becomes 0. The stored preference
                       // and the config line therefore hold different forms of the same setting.
                       String keySuspendId = reader.readFirstLine("/sys/module/qpnp_power_on/parameters/pwrkey_suspend").equals("Y")? "1": "0";
                       writer.setConfValue("PWR_KEY=","PWR_KEY=" + keySuspendId);
                   }
                    else {
                       Preferences.putPrefString("prefPwrKeySuspend", reader.readFirstLine("/sys/android_touch/pwrkey_suspend"));
                       // On other devices the raw value goes straight into PWR_KEY, with no
                       // mapping.
                       writer.setConfValue("PWR_KEY=", "PWR_KEY="+Preferences.getPrefString("prefPwrKeySuspend"));
                   }
                }
                break;
            // Saves the lid-suspend setting.
            case -46:
                Preferences.putPrefBoolean("prefWGLidBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefWGLid", reader.readFirstLine("/sys/android_touch/lid_suspend"));
                    writer.setConfValue("LID_SUS=", "LID_SUS="+Preferences.getPrefString("prefWGLid"));
                }
                break;
            // Saves the logo-to-wake setting.
            case -47:
                Preferences.putPrefBoolean("prefL2WBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefL2W", reader.readFirstLine("/sys/android_touch/logo2wake"));
                    writer.setConfValue("LOGO2WAKE=", "LOGO2WAKE="+Preferences.getPrefString("prefL2W"));
                }
                break;
            // Saves the I/O scheduler.
            case -50:
                Preferences.putPrefBoolean("prefSchedBoot", isRunning);
                if (isRunning) {
                    // The active scheduler is the name inside square brackets. For "noop deadline
                    // [cfq]", "[" is at 14 and "]" at 18, so substring(15, 18) gives "cfq". If
                    // either bracket is missing, indexOf returns -1 and substring throws
                    // StringIndexOutOfBoundsException. The file is read three times.
                    String matchStr = reader.readFirstLine("/sys/block/mmcblk0/queue/scheduler").
                            substring(reader.readFirstLine("/sys/block/mmcblk0/queue/scheduler").indexOf("[") + 1,
                                    reader.readFirstLine("/sys/block/mmcblk0/queue/scheduler").indexOf("]")).trim();
                    Preferences.putPrefString("prefSched", matchStr);
                    // "2" is the fallback id, so any scheduler not listed below, such as "noop" or
                    // "row", ends up as SCHED=2.
                    String schedId = "2";
                    if(matchStr.equals("cfq"))
                        schedId="1";
                    else if(matchStr.equals("deadline"))
                        schedId="3";
                    else if(matchStr.equals("fiops"))
                        schedId="4";
                    else if(matchStr.equals("sio"))
                        schedId="5";
                    // Examples of the mapping: cfq writes SCHED=1, deadline SCHED=3, fiops SCHED=4
                    // and sio SCHED=5.
                    writer.setConfValue("SCHED=", "SCHED=" + schedId);
                }
                break;
            // Saves the read-ahead size.
            case -51:
                Preferences.putPrefBoolean("prefReadaheadBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefReadahead", reader.readFirstLine("/sys/block/mmcblk0/queue/read_ahead_kb"));
                    // Read-ahead is passed through as the raw kilobyte string.
                    writer.setConfValue("READAHEAD=", "READAHEAD="+Preferences.getPrefString("prefReadahead"));
                }
                break;
            // Saves the fsync setting.
            case -52:
                Preferences.putPrefBoolean("prefFsyncBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefFsync", reader.readFirstLine("/sys/module/sync/parameters/fsync_enabled"));
                    // Only the exact string "N" disables fsync in the config. "Y", "0" or any
                    // other text becomes 1.
                    String fsyncId = Preferences.getPrefString("prefFsync").equals("N")? "0": "1";
                    writer.setConfValue("FSYNC=", "FSYNC="+fsyncId);
                }
                break;
            // Saves the exFAT setting.
            case -53:
                Preferences.putPrefBoolean("prefExFATBoot", isRunning);
                if (isRunning) {
                    // No kernel read here. EXFAT is filled from the stored prefExFAT preference.
                    writer.setConfValue("EXFAT=", "EXFAT="+Preferences.getPrefString("prefExFAT"));
                }
                break;
            // Saves the vibration level.
            case -54:
                Preferences.putPrefBoolean("prefVibBoot", isRunning);
                if (isRunning) {
                    // Path index 1 is the only one whose text is filtered.
                    if (Preferences.getPrefInt("prefvibPath") == 1) {
                        // replaceAll keeps digits only, so "42%" becomes "42". Text with no digits
                        // at all becomes an empty string.
                        Preferences.putPrefString("prefVib", reader.readFirstLine(PathTable.vibrationPaths[Preferences.getPrefInt("prefvibPath")]).replaceAll("[^0-9]", ""));
                    }
                    else Preferences.putPrefString("prefVib", reader.readFirstLine(PathTable.vibrationPaths[Preferences.getPrefInt("prefvibPath")]));
                    // Both SVIB and GVIB receive the same captured level.
                    writer.setConfValue("SVIB=", "SVIB="+Preferences.getPrefString("prefVib"));
                    writer.setConfValue("GVIB=", "GVIB="+Preferences.getPrefString("prefVib"));
                }
                break;
            // Saves the fast-charge setting.
            case -55:
                Preferences.putPrefBoolean("prefFCBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefFC", reader.readFirstLine("/sys/kernel/fast_charge/force_fast_charge"));
                    writer.setConfValue("FC=", "FC="+Preferences.getPrefString("prefFC"));
                }
                break;
            // Saves the battery float voltage.
            case -56:
                Preferences.putPrefBoolean("prefBLEBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBLE", reader.readFirstLine("/sys/devices/i2c-0/0-006a/float_voltage"));
                    writer.setConfValue("BLE=", "BLE="+Preferences.getPrefString("prefBLE"));
                }
                break;
            // Saves the OTG charge mode.
            case -57:
                Preferences.putPrefBoolean("prefOTGCBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefOTGC", reader.readFirstLine("/sys/module/msm_otg/parameters/usbhost_charge_mode"));
                    // Exactly "Y" maps to "1". "N" or anything else maps to "0".
                    String otgcVal = Preferences.getPrefString("prefOTGC").equals("Y")? "1": "0";
                    writer.setConfValue("OTGCM=", "OTGCM="+otgcVal);
                }
                break;
            // Saves the lid setting.
            case -58:
                Preferences.putPrefBoolean("prefLidBoot", isRunning);
                if (isRunning) {
                    // preflidPath selects the lidPaths entry for the stored value.
                    Preferences.putPrefString("prefLid", reader.readFirstLine(PathTable.lidPaths[Preferences.getPrefInt("preflidPath")]));
                    // The mapping is inverted: a read of "N" or "0" becomes "1", and anything
                    // else, such as "Y" or "1", becomes "0".
                    String lidVal = (Preferences.getPrefString("prefLid").equals("N") || Preferences.getPrefString("prefLid").equals("0")) ? "1": "0";
                    writer.setConfValue("COVER=","COVER="+lidVal);
                    // The inverted flag is written under both COVER and LID.
                    writer.setConfValue("LID=","LID="+lidVal);
                }
                break;
            // Saves the TCP congestion algorithm.
            case -59:
                Preferences.putPrefBoolean("prefTCPCongBoot", isRunning);
                if (isRunning) {
                    // The TCP algorithm is only stored. No config line is written for it.
                    Preferences.putPrefString("prefTCPCong", reader.readFirstLine("/proc/sys/net/ipv4/tcp_congestion_control"));
                }
                break;
            // Saves the logo-to-menu setting.
            case -60:
                Preferences.putPrefBoolean("prefL2MBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefL2M", reader.readFirstLine("/sys/android_touch/logo2menu"));
                    writer.setConfValue("LOGO2MENU=", "LOGO2MENU="+Preferences.getPrefString("prefL2M"));
                }
                break;
            // Saves the button-light blink setting.
            case -61:
                Preferences.putPrefBoolean("prefBLNBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBLN", reader.readFirstLine("/sys/class/leds/button-backlight/blink_buttons"));
                    writer.setConfValue("BLN=", "BLN="+Preferences.getPrefString("prefBLN"));
                }
                break;
            // Saves the zRAM setting.
            case -62:
                Preferences.putPrefBoolean("prefzRam0Boot", isRunning);
                if (isRunning) {
                    // The stored value is written back unchanged, so the only lasting effect of
                    // this case is the boot flag.
                    Preferences.putPrefString("prefzRam0", Preferences.getPrefString("prefzRam0"));
                }
                break;
            // Saves swappiness.
            case -64:
                Preferences.putPrefBoolean("prefSwappinessBoot", isRunning);
                if (isRunning) {
                    // Swappiness is read from the procfs vm tunable and only stored, with no
                    // config line.
                    Preferences.putPrefString("prefSwappiness", reader.readFirstLine("/proc/sys/vm/swappiness"));
                }
                break;
            // Saves the sensor-indicator setting.
            case -66:
                Preferences.putPrefBoolean("prefSensorIndBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSensorInd", reader.readFirstLine("/sys/module/wakeup/parameters/enable_si_ws"));
                    // This id is built as an int rather than a String. String concatenation still
                    // gives "SENSOR_IND=0" or "SENSOR_IND=1".
                    int sensorIndId = (Preferences.getPrefString("prefSensorInd").equals("N")) ? 0 : 1;
                    writer.setConfValue("SENSOR_IND=","SENSOR_IND="+sensorIndId);
                }
                break;
            // Saves the charging LED trigger.
            case -65:
                Preferences.putPrefBoolean("prefChargeLEDBoot", isRunning);
                if (isRunning) {
                    // The active trigger is taken from between the square brackets, as in the
                    // scheduler case. For "none [battery-charging]" it stores "battery-charging".
                    // No config line is written.
                    Preferences.putPrefString("prefChargeLED", reader.readFirstLine("/sys/class/leds/charging/trigger").
                            substring(reader.readFirstLine("/sys/class/leds/charging/trigger").indexOf("[")+1,
                                    reader.readFirstLine("/sys/class/leds/charging/trigger").indexOf("]")).trim());
                }
                break;
            // Saves the CPU0 overclock setting.
            case -107:
                Preferences.putPrefBoolean("prefCPU0OCBoot", isRunning);
                if (isRunning) {
                    // This case and the three that follow copy previously stored per-core
                    // preferences into CPU0 to CPU3 without reading any kernel file.
                    writer.setConfValue("CPU0=","CPU0="+Preferences.getPrefString("prefCPU0OC"));
                }
                break;
            case -108:
                Preferences.putPrefBoolean("prefCPU1OCBoot", isRunning);
                if (isRunning) {
                    writer.setConfValue("CPU1=","CPU1="+Preferences.getPrefString("prefCPU1OC"));
                }
                break;
            case -109:
                Preferences.putPrefBoolean("prefCPU2OCBoot", isRunning);
                if (isRunning) {
                    writer.setConfValue("CPU2=","CPU2="+Preferences.getPrefString("prefCPU2OC"));
                }
                break;
            case -110:
                Preferences.putPrefBoolean("prefCPU3OCBoot", isRunning);
                if (isRunning) {
                    writer.setConfValue("CPU3=","CPU3="+Preferences.getPrefString("prefCPU3OC"));
                }
                break;
            case -111:
                // The boot flag key and the value key are used exactly as spelled. OPT receives
                // the stored prefL2OCBoot string.
                Preferences.putPrefBoolean("prefL2OCBootBoot", isRunning);
                if (isRunning) {
                    writer.setConfValue("OPT=","OPT="+Preferences.getPrefString("prefL2OCBoot"));
                }
                break;
            // Only the touchboost boot flag is stored.
            case -112:
                Preferences.putPrefBoolean("prefTouchboostBoot", isRunning);
                break;
            // Saves the green colour channel.
            case -210:
                Preferences.putPrefBoolean("prefGreenBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefGreen", reader.getChannelValue(ColorChannel.GREEN));
                    // Same KCAL side effect as the red and blue channels: on HTC_One_m7 or Nexus7,
                    // the module boot flag is set to true and COLOR=1 is written.
                    if (Preferences.getPrefString("prefDeviceName").equals("HTC_One_m7") || Preferences.getPrefString("prefDeviceName").equals("Nexus7")) {
                        Preferences.putPrefBoolean("prefKCALModuleBoot", true);
                        Preferences.putPrefString("prefKCALModule","1");
                        writer.setConfValue("COLOR=", "COLOR=1");
                    }
                }
                break;
            // Only the colour-profile boot flag is stored.
            case -211:
                Preferences.putPrefBoolean("prefCCProfileBoot", isRunning);
                break;
            // Saves the minimum backlight level.
            case -241:
                Preferences.putPrefBoolean("prefBacklightMinBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBacklightMin", reader.readFirstLine("/sys/module/lm3630_bl/parameters/min_brightness"));
                }
                break;
            // The six sound ids from -800 to -805 only record their boot flags. No values are
            // captured.
            case -800:
                Preferences.putPrefBoolean("PREF_SOUND_MIC_GAINBoot", isRunning);
                break;
            case -801:
                Preferences.putPrefBoolean("PREF_SOUND_CAM_GAINBoot", isRunning);
                break;
            case -802:
                Preferences.putPrefBoolean("PREF_SOUND_SPEAKER_GAINBoot", isRunning);
                break;
            case -803:
                Preferences.putPrefBoolean("PREF_SOUND_HEADPHONE_GAINBoot", isRunning);
                break;
            case -804:
                Preferences.putPrefBoolean("PREF_SOUND_HEADPHONE_PA_GAINBoot", isRunning);
                break;
            case -805:
                Preferences.putPrefBoolean("prefSoundLockedBoot", isRunning);
                break;
            // Saves the cpuquiet settings.
            case -758:
                Preferences.putPrefBoolean("prefCPUQuietEnabledBoot", isRunning);
                if (isRunning) {
                    // Two preferences are captured from one id: the enable state and the current
                    // governor. No config line is written.
                    Preferences.putPrefString("prefCPUQuietEnabled", reader.readFirstLine("/sys/devices/system/cpu/cpuquiet/tegra_cpuquiet/enable"));
                    Preferences.putPrefString("prefCPUQuietGovernor", reader.readFirstLine("/sys/devices/system/cpu/cpuquiet/current_governor"));
                }
                break;
            // Saves the hotplug choice.
            case -757:
                Preferences.putPrefBoolean("prefHotplugBoot", isRunning);
                if (isRunning) {
                    // The hotplug mode comes from the stored prefHotplug preference, not from
                    // sysfs. "mpdecision" writes 0, "custom" writes 1, and any other value leaves
                    // HOTPLUG untouched.
                    if (Preferences.getPrefString("prefHotplug").equals("mpdecision")) {
                        writer.setConfValue("HOTPLUG=","HOTPLUG=0");
                    } else if (Preferences.getPrefString("prefHotplug").equals("custom")) {
                        writer.setConfValue("HOTPLUG=","HOTPLUG=1");
                    }
                }
                break;
            // Saves the msm_sleeper enabled state.
            case -756:
                Preferences.putPrefBoolean("prefSleeperEnabledBoot", isRunning);
                if (isRunning) {
                    // The msm_sleeper values from here through -760 are read with readFileViaShell
                    // instead of readFirstLine. Each is stored without a config line.
                    Preferences.putPrefString("prefSleeperEnabled", reader.readFileViaShell("/sys/devices/platform/msm_sleeper/enabled"));
                }
                break;
            case -755:
                Preferences.putPrefBoolean("prefSleeperDownCountMaxBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSleeperDownCountMax", reader.readFileViaShell("/sys/devices/platform/msm_sleeper/down_count_max"));
                }
                break;
            case -754:
                Preferences.putPrefBoolean("prefSleeperUpCountMaxBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSleeperUpCountMax", reader.readFileViaShell("/sys/devices/platform/msm_sleeper/up_count_max"));
                }
                break;
            case -753:
                Preferences.putPrefBoolean("prefSleeperMaxOnlineBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSleeperMaxOnline", reader.readFileViaShell("/sys/devices/platform/msm_sleeper/max_online"));
                }
                break;
            case -752:
                Preferences.putPrefBoolean("prefSleeperSuspendMaxOnlineBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSleeperSuspendMaxOnline", reader.readFileViaShell("/sys/devices/platform/msm_sleeper/suspend_max_online"));
                }
                break;
            case -751:
                Preferences.putPrefBoolean("prefSleeperUpThresholdBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSleeperUpThreshold", reader.readFileViaShell("/sys/devices/platform/msm_sleeper/up_threshold"));
                }
                break;
            case -760:
                Preferences.putPrefBoolean("prefSleeperPlugAllBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSleeperPlugAll", reader.readFileViaShell("/sys/devices/platform/msm_sleeper/plug_all"));
                }
                break;
            // The cpu_boost module parameters from -706 to -700 are also read through
            // readFileViaShell and only stored.
            case -706:
                Preferences.putPrefBoolean("prefBoostSyncThresholdBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBoostSyncThreshold", reader.readFileViaShell("/sys/module/cpu_boost/parameters/sync_threshold"));
                }
                break;
            case -705:
                Preferences.putPrefBoolean("prefBoostMigrationLoadThresholdBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBoostMigrationLoadThreshold", reader.readFileViaShell("/sys/module/cpu_boost/parameters/migration_load_threshold"));
                }
                break;
            case -704:
                Preferences.putPrefBoolean("prefBoostLoadBasedSyncsBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBoostLoadBasedSyncs", reader.readFileViaShell("/sys/module/cpu_boost/parameters/load_based_syncs"));
                }
                break;
            case -703:
                Preferences.putPrefBoolean("prefBoostInputBoostMSBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBoostInputBoostMS", reader.readFileViaShell("/sys/module/cpu_boost/parameters/input_boost_ms"));
                }
                break;
            case -702:
                Preferences.putPrefBoolean("prefBoostInputBoostFreqBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBoostInputBoostFreq", reader.readFileViaShell("/sys/module/cpu_boost/parameters/input_boost_freq"));
                }
                break;
            case -701:
                Preferences.putPrefBoolean("prefBoostEnabledBoot", isRunning);
                if (isRunning) {
                    // The value key is "prefBoostEnable", without the "d" that its boot flag key
                    // has.
                    Preferences.putPrefString("prefBoostEnable", reader.readFileViaShell("/sys/module/cpu_boost/parameters/cpuboost_enable"));
                }
                break;
            case -700:
                Preferences.putPrefBoolean("prefBoostMSBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefBoostMS", reader.readFileViaShell("/sys/module/cpu_boost/parameters/boost_ms"));
                }
                break;
            // Saves the governor's down-differential tunable.
            case -77:
                Preferences.putPrefBoolean("prefDownDifferentialBoot", isRunning);
                if (isRunning) {
                    // Governor tunables from here on are read under basePath, so they belong to
                    // whichever governor cpu0 was running when this method was called.
                    Preferences.putPrefString("prefDownDifferential", reader.readFirstLine(basePath + "down_differential"));
                }
                break;
            case -76:
                Preferences.putPrefBoolean("prefUpThresholdBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefUpThreshold", reader.readFirstLine(basePath + "up_threshold"));
                }
                break;
            case -79:
                Preferences.putPrefBoolean("prefOptFreqBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefOptFreq", reader.readFirstLine(basePath + "optimal_freq"));
                }
                break;
            // Saves the governor's sync frequency.
            case -78:
                Preferences.putPrefBoolean("prefSyncFreqBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefSyncFreq", reader.readFirstLine(basePath + "sync_freq"));
                }
                break;
            case -75:
                Preferences.putPrefBoolean("prefTwoPhaseFreqBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefTwoPhaseFreq", reader.readFirstLine(basePath + "two_phase_freq"));
                }
                break;
            // Saves the governor's UI sampling rate.
            case -74:
                Preferences.putPrefBoolean("prefUISamplingRateBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefUISamplingRate", reader.readFirstLine(basePath + "ui_sampling_rate"));
                }
                break;
            case -73:
                Preferences.putPrefBoolean("prefInputTimeoutBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefInputTimeout", reader.readFirstLine(basePath + "input_event_timeout"));
                }
                break;
            case -72:
                Preferences.putPrefBoolean("prefInputMinFreqBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefInputMinFreq", reader.readFirstLine(basePath + "input_event_min_freq"));
                }
                break;
            // Saves the governor's gboost setting.
            case -70:
                Preferences.putPrefBoolean("prefGBoostBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefGBoost", reader.readFirstLine(basePath + "gboost"));
                    // gboost is the only basePath tunable that is also written to the config,
                    // under GBOOST.
                    writer.setConfValue("GBOOST=", "GBOOST=" + Preferences.getPrefString("prefGBoost"));
                }
                break;
            // Saves the scheduler round-robin interval.
            case -68:
                Preferences.putPrefBoolean("prefBFSRRIntervalBoot", isRunning);
                if (isRunning) {
                    // rr_interval is read from procfs rather than the governor directory.
                    Preferences.putPrefString("prefBFSRRInterval", reader.readFirstLine("/proc/sys/kernel/rr_interval"));
                }
                break;
            // Saves the SELinux permissive setting.
            case -67:
                Preferences.putPrefBoolean("prefPermissiveBoot", isRunning);
                if (isRunning) {
                    SystemUtils se = new SystemUtils();
                    // The output of the getenforce command must equal "Permissive" exactly. Any
                    // other output, such as "Enforcing", takes the else branch.
                    if (se.runCommandOutput("getenforce").equals("Permissive")) {
                        Preferences.putPrefBoolean("prefPermissive", true);
                        // Both the boolean preference and the PERMISSIVE line are set together, so
                        // they always agree after this case runs.
                        writer.setConfValue("PERMISSIVE=", "PERMISSIVE=1");
                    } else {
                        Preferences.putPrefBoolean("prefPermissive", false);
                        writer.setConfValue("PERMISSIVE=", "PERMISSIVE=0");
                    }
                }
                break;
            // Saves the governor's active floor frequency.
            case -926:
                Preferences.putPrefBoolean("prefActiveFloorFreqBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("prefActiveFloorFreq", reader.readFirstLine(basePath + "active_floor_freq"));
                }
                break;
            case -925:
                // The uppercase keys from -925 to -900 follow the same pattern as the other
                // governor cases: the value key plus "Boot" for the flag, with the value read from
                // basePath.
                Preferences.putPrefBoolean("PREF_MAX_SCREEN_OFF_FREQBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_MAX_SCREEN_OFF_FREQ", reader.readFirstLine(basePath + "max_screen_off_freq"));
                }
                break;
            case -924:
                Preferences.putPrefBoolean("PREF_GBOOST_MIN_FREQBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_GBOOST_MIN_FREQ", reader.readFirstLine(basePath + "gboost_min_freq"));
                }
                break;
            case -923:
                Preferences.putPrefBoolean("PREF_INPUT_MIN_FREQ2Boot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_INPUT_MIN_FREQ2", reader.readFirstLine(basePath + "input_min_freq"));
                }
                break;
            // Saves the governor's boost setting.
            case -922:
                Preferences.putPrefBoolean("PREF_BOOSTBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_BOOST", reader.readFirstLine(basePath + "boost"));
                }
                break;
            case -921:
                Preferences.putPrefBoolean("PREF_FREQ_STEPBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_FREQ_STEP", reader.readFirstLine(basePath + "freq_step"));
                }
                break;
            // Saves the governor's down threshold.
            case -920:
                Preferences.putPrefBoolean("PREF_DOWN_THRESHOLDBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_DOWN_THRESHOLD", reader.readFirstLine(basePath + "down_threshold"));
                }
                break;
            case -918:
                Preferences.putPrefBoolean("PREF_UP_THRESHOLD_ANY_CPU_FREQBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_UP_THRESHOLD_ANY_CPU_FREQ", reader.readFirstLine(basePath + "up_threshold_any_cpu_freq"));
                }
                break;
            case -917:
                Preferences.putPrefBoolean("PREF_MIN_SAMPLE_TIMEBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_MIN_SAMPLE_TIME", reader.readFirstLine(basePath + "min_sample_time"));
                }
                break;
            // Saves the governor's input boost frequency.
            case -916:
                Preferences.putPrefBoolean("PREF_INPUT_BOOST_FREQBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_INPUT_BOOST_FREQ", reader.readFirstLine(basePath + "input_boost_freq"));
                }
                break;
            case -915:
                Preferences.putPrefBoolean("PREF_GO_HISPEED_LOADBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_GO_HISPEED_LOAD", reader.readFirstLine(basePath + "go_hispeed_load"));
                }
                break;
            // Saves the governor's boost-pulse duration.
            case -914:
                Preferences.putPrefBoolean("PREF_BOOSTPULSE_DURATIONBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_BOOSTPULSE_DURATION", reader.readFirstLine(basePath + "boostpulse_duration"));
                }
                break;
            case -913:
                Preferences.putPrefBoolean("PREF_BOOSTPULSEBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_BOOSTPULSE", reader.readFirstLine(basePath + "boostpulse"));
                }
                break;
            // Saves the governor's above-hispeed delay.
            case -912:
                Preferences.putPrefBoolean("PREF_ABOVE_HISPEED_DELAYBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_ABOVE_HISPEED_DELAY", reader.readFirstLine(basePath + "above_hispeed_delay"));
                }
                break;
            case -911:
                Preferences.putPrefBoolean("PREF_TIMER_RATEBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_TIMER_RATE", reader.readFirstLine(basePath + "timer_rate"));
                }
                break;
            // Saves the governor's hispeed frequency.
            case -910:
                Preferences.putPrefBoolean("PREF_HISPEED_FREQBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_HISPEED_FREQ", reader.readFirstLine(basePath + "hispeed_freq"));
                }
                break;
            case -908:
                Preferences.putPrefBoolean("PREF_TIMER_SLACKBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_TIMER_SLACK", reader.readFirstLine(basePath + "timer_slack"));
                }
                break;
            // Saves the governor's target loads.
            case -907:
                Preferences.putPrefBoolean("PREF_TARGET_LOADSBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_TARGET_LOADS", reader.readFirstLine(basePath + "target_loads"));
                }
                break;
            case -906:
                Preferences.putPrefBoolean("PREF_UP_THRESHOLD_ANY_CPU_LOADBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_UP_THRESHOLD_ANY_CPU_LOAD", reader.readFirstLine(basePath + "up_threshold_any_cpu_load"));
                }
                break;
            // Saves the governor's sampling down factor.
            case -904:
                Preferences.putPrefBoolean("PREF_SAMPLING_DOWN_FACTORBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_SAMPLING_DOWN_FACTOR", reader.readFirstLine(basePath + "sampling_down_factor"));
                }
                break;
            case -903:
                Preferences.putPrefBoolean("PREF_SAMPLING_RATEBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_SAMPLING_RATE", reader.readFirstLine(basePath + "sampling_rate"));
                }
                break;
            // Saves the governor's frequency down step.
            case -902:
                Preferences.putPrefBoolean("PREF_FREQ_DOWN_STEPBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_FREQ_DOWN_STEP", reader.readFirstLine(basePath + "freq_down_step"));
                }
                break;
            case -901:
                Preferences.putPrefBoolean("PREF_FREQ_DOWN_STEP_BARRIARBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_FREQ_DOWN_STEP_BARRIAR", reader.readFirstLine(basePath + "freq_down_step_barriar"));
                }
                break;
            // Saves the governor's minimum sampling rate. As with the other governor tunables,
            // only the preference is stored.
            case -900:
                Preferences.putPrefBoolean("PREF_SAMPLING_RATE_MINBoot", isRunning);
                if (isRunning) {
                    Preferences.putPrefString("PREF_SAMPLING_RATE_MIN", reader.readFirstLine(basePath + "sampling_rate_min"));
                }
                break;
        }
    }

}
