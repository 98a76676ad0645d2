package flar2.elementalxkernel;

/**
 * Candidate kernel nodes, one array per kind of node. Callers take the first path that exists
 * (findExistingIndex), or entry 0 when none does, and save that index in a "pref...Path"
 * preference. Other classes later index the same array with that saved index, so the order
 * of the paths must never change. Tables that are indexed with another table's index keep that
 * table's order.
 */
public class PathTable {

    // GPU maximum clock, in Hz. Index saved as prefgpuMaxPath.
    public static final String[] gpuMaxPaths = {
            "/sys/class/kgsl/kgsl-3d0/max_gpuclk",
            "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/max_gpuclk",
            "/sys/kernel/tegra_gpu/gpu_cap_rate"
    };

    // GPU available clocks, space-separated Hz. Indexed with the gpuMaxPaths index: same order.
    public static final String[] gpuAvailablePaths = {
            "/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies",
            "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/gpu_available_frequencies",
            "/sys/kernel/tegra_gpu/gpu_available_rates"
    };

    // GPU minimum, as a power-level index. Index saved as prefgpuMinPath; order follows gpuMaxPaths.
    public static final String[] gpuMinPaths = {
            "/sys/class/kgsl/kgsl-3d0/min_pwrlevel",
            "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/min_pwrlevel"
    };

    // GPU governor name. Index saved as prefgpuGovPath.
    public static final String[] gpuGovPaths = {
            "/sys/class/kgsl/kgsl-3d0/devfreq/governor",
            "/sys/class/kgsl/kgsl-3d0/pwrscale/trustzone/governor",
            "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/pwrscale/trustzone/governor"
    };

    // Current GPU clock, in Hz.
    public static final String[] gpuFreqPaths = {
            "/sys/class/kgsl/kgsl-3d0/gpuclk",
            "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/gpuclk"
    };

    // CPU temperature, in degrees or millidegrees.
    public static final String[] cpuTempPaths = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input"
    };

    // Backlight dimmer. Index saved as prefbacklightPath. Entry 3 is the three-level (0/1/2) node.
    public static final String[] backlightPaths = {
            "/sys/module/lm3630_bl/parameters/backlight_dimmer",
            "/sys/module/msm_fb/parameters/backlight_dimmer",
            "/sys/module/mdss_fb/parameters/backlight_dimmer",
            "/sys/devices/platform/msm_fb.590593/leds/lcd-backlight/backlight_dimmer"
    };

    // Vibration strength. Index saved as prefvibPath. Entry 0 holds 0-100, entry 1 a raw 1200-3100.
    public static final String[] vibrationPaths = {
            "/sys/class/timed_output/vibrator/amp",
            "/sys/devices/virtual/timed_output/vibrator/voltage_level"
    };

    // Magnetic cover (lid) sensor. Index saved as preflidPath.
    public static final String[] lidPaths = {
            "/sys/module/lid/parameters/disable_lid",
            "/sys/module/hall_sensor/parameters/enable"
    };

    // Sweep2wake. Index saved as prefs2wPath. Entry 0 is the node of the two Nexus devices.
    public static final String[] sweep2wakePaths = {
            "/sys/android_touch/sweep2wake",
            "/sys/android_touch2/sweep2wake"
    };

    // Doubletap2wake. Index saved as prefdt2wPath. Entry 0 is the node of the two Nexus devices;
    // entry 3 holds OFF/ON/AUTO text.
    public static final String[] doubletap2wakePaths = {
            "/sys/android_touch/doubletap2wake",
            "/sys/android_touch2/doubletap2wake",
            "/sys/devices/virtual/input/lge_touch/touch_gesture",
            "/sys/devices/platform/tegra-i2c.3/i2c-3/3-0010/doubletap2wake"
    };

    // Pocket detection. Indexed with the sweep2wake index (prefs2wPath): same order as sweep2wakePaths.
    public static final String[] pocketPaths = {
            "/sys/android_touch/pocket_detect",
            "/sys/android_touch2/pocket_detect"
    };

    // Thermal throttle setting. Index saved as prefThermPath.
    public static final String[] thermalPaths = {
            "/sys/module/msm_thermal/parameters/temp_threshold",
            "/sys/module/msm_thermal/parameters/limit_temp_degC"
    };

    // CPU voltage table. Index saved as prefVoltagePath. Entry 0 has "<MHz>mhz: <mV> mV" lines,
    // the others "<kHz>: <uV>" lines.
    public static final String[] voltagePaths = {
            "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels"
    };

    // KCAL colour, one "R G B" line. Index saved as prefkcalPath. Entry 0 also needs its enable
    // node set; entry 1 applies after the screen goes off and on.
    public static final String[] kcalPaths = {
            "/sys/devices/platform/kcal_ctrl.0/kcal",
            "/sys/devices/platform/kcal_ctrl.1/kcal"
    };

    // KCAL enable node. Indexed with the kcalPaths index: same order as kcalPaths.
    public static final String[] kcalEnablePaths = {
            "/sys/devices/platform/kcal_ctrl.0/kcal_enable",
            "/sys/devices/platform/kcal_ctrl.1/kcal_ctrl"
    };

    // gboost toggle of the CPU governors that have it.
    public static final String[] GBOOST = {
            "/sys/devices/system/cpu/cpufreq/ondemand/gboost",
            "/sys/devices/system/cpu/cpufreq/interactive/gboost"
    };
}
