/*
 * Shows a live system dashboard. onCreateView inflates one of two layouts, wires up the card click
 * listeners, text views and swipe-to-refresh, and on first run builds a three-step ShowcaseView
 * tutorial that its listeners chain together. onResume starts a Handler loop (LiveReadingsTask)
 * that refreshes CPU temperature, CPU frequencies and GPU frequency every 500 ms; it also
 * registers a battery receiver, reads the temperature unit and refreshes the slower system info.
 * onPause unregisters the receiver and stops the loop. Readings come from sysfs and /proc files,
 * and some unreadable values are shown as NA, offline or empty text.
 */
package flar2.elementalxkernel.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;

public class DashboardFragment extends Fragment {
    /**
     * Text views bound once per onCreateView by id. cpu2Freq and cpu3Freq are hidden and never
     * updated when the third core is absent.
     */
    private TextView cpu0Freq, cpu1Freq, cpu2Freq, cpu3Freq,
            cpuTemp, gpuFreq, batLevel, batTemp, memFree, memTotal, 
            uptime, deepSleep, cpuGovernor, cpuMax, ioScheduler, readAhead,
            gpuMaxFreq, sweepToWake, doubleTapToWake;
    private ViewGroup layoutView;
    /**
     * Cleared in onCreateView when the cpu2 online file is missing; updateCpuFreqs then skips
     * cores 2 and 3.
     */
    private boolean quadCore = true;
    private Context appContext;
    private SysfsController sysReader = new SysfsController();
    private ShellUtils formatter = new ShellUtils();
    /**
     * Indices into PathTable.cpuTempPaths and gpuFreqPaths, looked up once per view creation; the
     * live loop reads only these entries.
     */
    private int gpuIndex = 0, tempIndex = 0;
    public boolean active = true;
    /**
     * Temperature unit preference, reread on each resume. "1" shows Celsius and "2" Fahrenheit;
     * with any other value the battery and CPU temperature texts are not set.
     */
    private String tempUnit;
    /**
     * Created with the fragment and registered on the application context only between onResume
     * and onPause.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    SharedPreferences prefs;
    /**
     * Handler created in onCreateView that runs refreshTask; onResume posts the task and onPause
     * removes it.
     */
    Handler handler;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Read by the tutorial listeners in this package, each of which hides its own step and shows
     * the next one.
     */
    ShowcaseView welcomeTutorial, navigationTutorial, perfTutorial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Select between basic and color views based on preference
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference picks the colour or plain layout. The two layouts use different ids for
        // the tappable sections, so the click targets below are chosen again by the same
        // preference key, read through Preferences.
        if (prefs.getBoolean("prefColorDashboard", false))
            layoutView = (ViewGroup) inflater.inflate(R.layout.fragment_monitor_color, container, false);
        else
            layoutView = (ViewGroup) inflater.inflate(R.layout.fragment_monitor, container, false);

        setHasOptionsMenu(true);
        // The first navigation drawer entry is used as this screen's title.
        String[] items = getResources().getStringArray(R.array.nav_drawer_items);
        getActivity().setTitle(items[0]);

        appContext = MainApp.getAppContext();
        handler = new Handler();

            // In either layout, tapping the CPU section opens the CPU time screen, and the GPU,
            // wake and I/O sections switch the main content to their own section.
            View cpuLayout, gpuLayout, wakeLayout, miscLayout;
            if (Preferences.getPrefBoolean("prefColorDashboard")) {
                cpuLayout = layoutView.findViewById(R.id.cpufreqs_layout);
                gpuLayout = layoutView.findViewById(R.id.gpu_layout);
                wakeLayout = layoutView.findViewById(R.id.wake_layout);
                miscLayout = layoutView.findViewById(R.id.io_layout);
            }
            else {
                cpuLayout = layoutView.findViewById(R.id.cpuinfo_card);
                gpuLayout = layoutView.findViewById(R.id.gpuinfo_card);
                wakeLayout = layoutView.findViewById(R.id.wake_card);
                miscLayout = layoutView.findViewById(R.id.io_card);
            }

            cpuLayout.setOnClickListener(new CpuClickListener(this));
            gpuLayout.setOnClickListener(new GraphicsClickListener(this));
            wakeLayout.setOnClickListener(new WakeClickListener(this));
            miscLayout.setOnClickListener(new MiscClickListener(this));

        //Linkup TextViews for CPU temp and freqs
        cpuTemp = (TextView) layoutView.findViewById(R.id.cpu_temp);
        cpu0Freq = (TextView) layoutView.findViewById(R.id.cpu0_freq);
        cpu1Freq = (TextView) layoutView.findViewById(R.id.cpu1_freq);
        cpu2Freq = (TextView) layoutView.findViewById(R.id.cpu2_freq);
        cpu3Freq = (TextView) layoutView.findViewById(R.id.cpu3_freq);

        cpuGovernor = (TextView) layoutView.findViewById(R.id.cpu_gov);
        cpuMax = (TextView) layoutView.findViewById(R.id.cpu_max);

        //linkup TextView for GPU freq
        gpuFreq = (TextView) layoutView.findViewById(R.id.gpu_freq);
        gpuMaxFreq = (TextView) layoutView.findViewById(R.id.gpu_max_freq);

        batTemp = (TextView) layoutView.findViewById(R.id.bat_temp);
        batLevel = (TextView) layoutView.findViewById(R.id.bat_level);

        //Linkup TextViews for system
        memFree = (TextView) layoutView.findViewById(R.id.memfree);
        memTotal = (TextView) layoutView.findViewById(R.id.memtotal);
        sweepToWake = (TextView) layoutView.findViewById(R.id.sweep2wake);
        doubleTapToWake = (TextView) layoutView.findViewById(R.id.doubletap2wake);
        ioScheduler = (TextView) layoutView.findViewById(R.id.iosched);
        readAhead = (TextView) layoutView.findViewById(R.id.readahead);
        uptime = (TextView) layoutView.findViewById(R.id.uptime);
        deepSleep = (TextView) layoutView.findViewById(R.id.deepsleep);

        //find cores
        File cpu2Online = new File("/sys/devices/system/cpu/cpu2/online");
        // A missing cpu2 online file is treated as a dual-core CPU: cores 2 and 3 are hidden here
        // and never polled afterwards.
        if (!cpu2Online.exists()) {
            quadCore = false;
            cpu2Freq.setVisibility(View.GONE);
            cpu3Freq.setVisibility(View.GONE);
        }

        //Format strings
        TextView kernel = (TextView) layoutView.findViewById(R.id.kernel);
        // The os.version system property holds the running kernel version, which is appended to
        // the label.
        kernel.setText(appContext.getString(R.string.dashboard_kernel) +
                        System.getProperty("os.version"));

        //Get temperature & GPU zones
        tempIndex = sysReader.findExistingIndex(PathTable.cpuTempPaths);
        gpuIndex = sysReader.findExistingIndex(PathTable.gpuFreqPaths);


        // Pull-to-refresh is handed to DashboardRefreshListener, whose completion step re-reads
        // the system info and stops the spinner.
        swipeRefresh = (SwipeRefreshLayout) layoutView.findViewById(R.id.monitor_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blueapptheme_color,
                R.color.list_background_pressed,
                android.R.color.holo_blue_dark,
                R.color.list_background_pressed);
        swipeRefresh.setOnRefreshListener(new DashboardRefreshListener(this));


        // First-run tutorial. The dashboard is dimmed to 0.2 alpha and orientation is fixed while
        // three showcases run in order: welcome, navigation, performance. Each listener hides its
        // step and shows the next, and PerfTutorialListener clears this flag, restores full
        // opacity and returns rotation to the sensor.
        if (Preferences.getPrefBoolean("prefFirstRunMonitor")) {

            final RelativeLayout layout = (RelativeLayout) layoutView.findViewById(R.id.monitor_view);

            // These buttons give the showcases a position to point at: the home button for the
            // navigation step and the action button for the performance step.
            Button actionButton = (Button) layoutView.findViewById(R.id.showcase_action);
            ViewTarget showcaseTargetAction = new ViewTarget(actionButton);

            Button homeButton = (Button) layoutView.findViewById(R.id.showcase_home);
            ViewTarget showcaseTargetHome = new ViewTarget(homeButton);

            layout.setAlpha(0.2f);
            applyOrientation();

            welcomeTutorial = new ShowcaseView.Builder(getActivity())
                    .setContentTitle(appContext.getString(R.string.tut_welcome_title))
                    .setContentText(appContext.getString(R.string.tut_welcome_msg))
                    .setOnClickListener(new WelcomeTutorialListener(this, layout))
                    .build();
            // screen_type is a resource string, so it varies with the device configuration; tablet
            // screens get a different welcome message.
            if (getResources().getString(R.string.screen_type).equals(appContext.getString(R.string.tablet)))
                welcomeTutorial.setContentText(appContext.getString(R.string.tut_welcome_msg_tablet));


            navigationTutorial = new ShowcaseView.Builder(getActivity())
                    .setTarget(showcaseTargetHome)
                    .setContentTitle(appContext.getString(R.string.tut_navigation_title))
                    .setContentText(appContext.getString(R.string.tut_navigation_msg))
                    .setOnClickListener(new NavigationTutorialListener(this))
                    .build();
            // On the bigtablet screen type, the navigation step uses its own message and points at
            // the action button instead of the home button.
            if (getResources().getString(R.string.screen_type).equals(appContext.getString(R.string.tablet)))
                navigationTutorial.setContentText(appContext.getString(R.string.tut_navigation_msg_tablet));
            else if (getResources().getString(R.string.screen_type).equals(appContext.getString(R.string.bigtablet))) {
                navigationTutorial.setContentText(appContext.getString(R.string.tut_navigation_msg_bigtablet));
                navigationTutorial.setTarget(showcaseTargetAction);
            }


            perfTutorial = new ShowcaseView.Builder(getActivity())
                    .setTarget(showcaseTargetAction)
                    .setContentTitle(appContext.getString(R.string.tut_perf_power_title))
                    .setContentText(appContext.getString(R.string.tut_perf_power_msg))
                    .setOnClickListener(new PerfTutorialListener(this, layout))
                    .build();
            // One particular sub-version preference value swaps in a different title and message
            // for the performance step.
            if (Preferences.getPrefString("prefSubVersion").equals("Sense")) {
                perfTutorial.setContentTitle(appContext.getString(R.string.tut_perf_title));
                perfTutorial.setContentText(appContext.getString(R.string.tut_perf_message));
            }

            // Only the welcome step starts visible; the navigation and performance steps are shown
            // later by the listeners, in turn.
            perfTutorial.hide();
            navigationTutorial.hide();
            welcomeTutorial.setButtonText(appContext.getString(R.string.tut_continue));
            navigationTutorial.setButtonText(appContext.getString(R.string.tut_got_it));
            perfTutorial.setButtonText(appContext.getString(R.string.tut_got_it));

            welcomeTutorial.show();


            Preferences.putPrefBoolean("prefFirstRunSettings", true);
            Preferences.putPrefBoolean("prefFirstRunUpdater", true);
            Preferences.putPrefBoolean("prefFirstRunVoltage", true);

        }

        return layoutView;
    }

    //Options menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The share action is removed from the menu while this screen is shown.
        if (menu != null) {
            menu.removeItem(R.id.action_share);
        }
    }

    /**
     * Switches the main content to the section named item, but only if that name is in
     * Preferences.entries; the drawer selection is then moved to the same position. Only Graphics,
     * Wake and Miscellaneous map to fragments, so any other listed name moves the drawer selection
     * without replacing the content. Example: if "Wake" is at index 3, selectedPosition becomes 3
     * and a TouchSettingsFragment replaces the content of frame_container.
     */
    final void selectSection(String item) {
        if (Preferences.entries.contains(item)) {
            MainApp.selectedPosition = Preferences.entries.indexOf(item);

            Fragment fragment = null;

            if (item.equals("Graphics"))
                fragment = new GraphicsFragment();
            else if (item.equals("Wake"))
                fragment = new TouchSettingsFragment();
            else if (item.equals("Miscellaneous"))
                fragment = new MiscFragment();

            if (fragment != null) {
                FragmentManager fragmentManager = getFragmentManager();

                // replace swaps out whatever fragment currently fills frame_container, using fade
                // animations.
                fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.frame_container, fragment).commit();

            }

            // The drawer follows the shared selectedPosition, so it highlights the section now
            // shown.
            Preferences.listView.setItemChecked(MainApp.selectedPosition, true);
            Preferences.listView.setSelection(MainApp.selectedPosition);


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both profile actions only call refreshSystemInfo here, so maxima, governor and the other
        // slow values are read again. Returning true marks the item as handled; other items go to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.action_performance:
                refreshSystemInfo();
                break;
            case R.id.action_powersave:
                refreshSystemInfo();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Fixes orientation during the tutorial: phones are forced to portrait, and other screen types
     * lock their current orientation.
     */
    private void applyOrientation() {

        if (getResources().getString(R.string.screen_type).equals(appContext.getString(R.string.phone)))
            getActivity().setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        else
        getActivity().setRequestedOrientation(SCREEN_ORIENTATION_LOCKED);
    }
    /**
     * Called when the tutorial ends, to return rotation to the sensor.
     */
    final void setLandscapeOrientation() {
            getActivity().setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * The same Runnable instance is posted and removed, so removeCallbacks in onPause stops
     * exactly the loop that onResume started.
     */
    Runnable refreshTask = new LiveReadingsTask(this);

    @Override
    public void onPause() {
        super.onPause();

        // Unregistered from the same application context it was registered on. Removing
        // refreshTask stops the live loop while paused.
        getActivity().getApplicationContext().unregisterReceiver(batteryReceiver);
        handler.removeCallbacks(refreshTask);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the live loop straight away; each run schedules the next one 500 ms later.
        handler.post(refreshTask);

        // Battery-changed is a sticky broadcast, so registering for it delivers the current state
        // at once and the battery fields fill without waiting for a change.
        getActivity().getApplicationContext().
                registerReceiver(batteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The loop and the receiver were started above, but both run later on the main thread,
        // after this assignment. That is why tempUnit is already set when they format
        // temperatures.
        tempUnit = Preferences.getPrefString("prefTempUnit");

        refreshSystemInfo();
    }

    /**
     * Runs every 500 ms from LiveReadingsTask.
     */
    final void refreshLiveReadings() {
        // Only the fast-changing values are read here; uptime, memory and settings are left to
        // refreshSystemInfo.
        updateTemperature();
        updateCpuFreqs();
        updateGpuFreq();


    }

    /**
     * Reads the slower values: uptime, memory, wake gestures, I/O scheduler, and CPU and GPU
     * maxima. Called on resume, from DashboardRefreshDoneRunnable after a swipe, and from both
     * menu actions.
     */
    final void refreshSystemInfo() {

        updateUptime();
        updateMemory();
        updateWakeGestures();
        updateIoScheduler();
        updateCpuMax();
        updateGpuMax();
    }

    /**
     * Sets the battery text and colour from the receiver's raw extras. A level above 25 shows
     * green, 14 to 25 yellow, and below 14 red.
     */
    final void updateBattery(int extraTemp, int extraLevel) {
        batLevel.setText(extraLevel + "%");
        if (extraLevel > 25)
            batLevel.setTextColor(Color.GREEN);
        else if (extraLevel <= 25 && extraLevel >= 14)
            batLevel.setTextColor(Color.YELLOW);
        else if (extraLevel < 14)
            batLevel.setTextColor(Color.RED);

        // battery temperature is reported in tenths of a degree Celsius
        extraTemp = extraTemp / 10;

        // The division above truncates: a raw 347 becomes 34, shown as 34°C or as (int)(34*1.8+32)
        // = 93°F.
        if (tempUnit.equals("2"))
            batTemp.setText((int) (extraTemp * 1.8 + 32) + "\u00B0F");
        else if (tempUnit.equals("1"))
            batTemp.setText(extraTemp + "\u00B0C");

        // The colour uses the Celsius value whatever unit is shown: below 40 is green, 40 to 52
        // yellow, above 52 red.
        if (extraTemp < 40) {
            batTemp.setTextColor(Color.GREEN);
        } else if (extraTemp >= 40 && extraTemp <= 52) {
            batTemp.setTextColor(Color.YELLOW);
        } else if (extraTemp > 52) {
            batTemp.setTextColor(Color.RED);
        }

    }
    /**
     * Looks up the first existing entry of gpuMaxPaths on every refresh and shows its value
     * through formatFrequency.
     */
    private void updateGpuMax() {
        int gpuMaxIndex = sysReader.findExistingIndex(PathTable.gpuMaxPaths);
        gpuMaxFreq.setText(appContext.getString(R.string.dashboard_gpu_max) +
                formatter.formatFrequency(sysReader.readFirstLine(PathTable.gpuMaxPaths[gpuMaxIndex])));
    }

    /**
     * Checks the cpu0 files in order: ex_max_freq, then the cpu_user_cap parameter, then
     * scaling_max_freq. It also shows cpu0's governor. A NullPointerException from any of these
     * reads leaves only the max label.
     */
    private void updateCpuMax() {
        try {
            if (formatter.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")) {
                cpuMax.setText(appContext.getString(R.string.dashboard_cpu_max) +
                        formatter.formatFrequency(sysReader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/ex_max_freq")));
            } else if (formatter.fileExists("/sys/module/cpu_tegra/parameters/cpu_user_cap")) {
                cpuMax.setText(appContext.getString(R.string.dashboard_cpu_max) +
                        formatter.formatFrequency(sysReader.readFirstLine("/sys/module/cpu_tegra/parameters/cpu_user_cap")));
            } else {
                cpuMax.setText(appContext.getString(R.string.dashboard_cpu_max) +
                        formatter.formatFrequency(sysReader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq")));
            }
            cpuGovernor.setText(appContext.getString(R.string.dashboard_cpu_gov) +
                    sysReader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        } catch (NullPointerException ex) {
            cpuMax.setText(appContext.getString(R.string.dashboard_cpu_max));
        }
    }

    private void updateIoScheduler() {
        // The scheduler file lists the available schedulers with the active one in brackets, e.g.
        // "noop [cfq] deadline" gives cfq. Text without a closing bracket makes substring throw,
        // which shows NA; a null read also shows NA.
        String ioSchedString = sysReader.readFirstLine("/sys/block/mmcblk0/queue/scheduler");

        if (ioSchedString == null)
            ioScheduler.setText(appContext.getString(R.string.dashboard_iosched) + " NA");
        else {
            try {
                ioScheduler.setText(appContext.getString(R.string.dashboard_iosched) + ioSchedString.substring(ioSchedString.indexOf("[") + 1, ioSchedString.indexOf("]")).trim());
            } catch (IndexOutOfBoundsException ex) {
                ioScheduler.setText(appContext.getString(R.string.dashboard_iosched) + " NA");
            }
        }
        // The read-ahead value is appended exactly as read from the file.
        readAhead.setText(appContext.getString(R.string.dashboard_readahead) + sysReader.readFirstLine("/sys/block/mmcblk0/queue/read_ahead_kb"));
    }

    /**
     * For each gesture, the first existing path decides: no file shows not available, "0" shows
     * disabled, and any other value shows enabled.
     */
    private void updateWakeGestures() {
        int s2wIndex = sysReader.findExistingIndex(PathTable.sweep2wakePaths);
        int dt2wIndex = sysReader.findExistingIndex(PathTable.doubletap2wakePaths);

        if (!formatter.fileExists(PathTable.sweep2wakePaths[s2wIndex])) {
            sweepToWake.setText(appContext.getString(R.string.dashboard_s2w_na));
        } else if (sysReader.readFirstLine(PathTable.sweep2wakePaths[s2wIndex]).equals("0")) {
            sweepToWake.setText(appContext.getString(R.string.dashboard_s2w_disabled));
        } else sweepToWake.setText(appContext.getString(R.string.dashboard_s2w_enabled));

        if (!formatter.fileExists(PathTable.doubletap2wakePaths[dt2wIndex])) {
            doubleTapToWake.setText(appContext.getString(R.string.dashboard_dt2w_na));
        } else if (sysReader.readFirstLine(PathTable.doubletap2wakePaths[dt2wIndex]).equals("0")) {
            doubleTapToWake.setText(appContext.getString(R.string.dashboard_dt2w_disabled));
        } else doubleTapToWake.setText(appContext.getString(R.string.dashboard_dt2w_enabled));
    }

    /**
     * Reads the first, second and fourth lines of /proc/meminfo as total, free and cached in KB,
     * skips the third, and divides by 1024 for MB. The free value shown is free plus cached:
     * 102400 kB free and 409600 kB cached show 500MB. A line that does not split into exactly
     * three fields leaves its value at 0, and an IOException shows 0MB for both.
     */
    private void updateMemory() {
        long total = 0, free = 0, cached = 0;
        String line = "", line1 = "", line3 = "";
        String[] parts = null;
        String[] parts1 = null;
        String[] parts3 = null;
        try {
            // A 512-character buffer is enough because only the first four lines are read.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 512);
            line = reader.readLine();
            line1 = reader.readLine();
            reader.readLine();
            line3 = reader.readLine();
            reader.close();

            if (line != null && line1 != null && line3 != null) {
                parts = line.split("\\s+");
                if (parts.length == 3)
                    total = Long.parseLong(parts[1]) / 1024;
                parts1 = line1.split("\\s+");
                if (parts1.length == 3)
                    free = Long.parseLong(parts1[1]) / 1024;
                parts3 = line3.split("\\s+");
                if (parts3.length == 3)
                    cached = Long.parseLong(parts3[1]) / 1024;

            } else {
                total = 0;
                free = 0;
            }
        } catch (IOException ex) {
        }

        free = free + cached;

        memFree.setText(appContext.getString(R.string.dashboard_mem_free) + free + "MB");
        memTotal.setText(appContext.getString(R.string.dashboard_mem_total) + total + "MB");
    }

    private void updateUptime() {
        // DeepSleep
        long deepMillis = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();

        long upMillis = SystemClock.elapsedRealtime();

        // Splits milliseconds into days, hours, minutes and seconds. Zero parts other than seconds
        // are dropped, and seconds always show: 3,723,000 ms gives "1h 2m 3s", while 3,603,000 ms
        // gives "1h 3s".
        String deepSeconds = deepMillis / 1000 % 60 + "";
        String deepMinutes = deepMillis / (60 * 1000) % 60 + "";
        String deepHours = deepMillis / (60 * 60 * 1000) % 24 + "";
        String deepDays = deepMillis / (24 * 60 * 60 * 1000) + "";

        StringBuilder sbDeep = new StringBuilder();
        if (!deepDays.equals("0"))
            sbDeep.append(deepDays + "d ");
        if (!deepHours.equals("0"))
            sbDeep.append(deepHours + "h ");
        if (!deepMinutes.equals("0"))
            sbDeep.append(deepMinutes + "m ");
        sbDeep.append(deepSeconds + "s");

        String deepSleepResult = sbDeep.toString();

        // Uptime uses the same breakdown on elapsed realtime, which includes deep sleep.
        String upSeconds = upMillis / 1000 % 60 + "";
        String upMinutes = upMillis / (60 * 1000) % 60 + "";
        String upHours = upMillis / (60 * 60 * 1000) % 24 + "";
        String upDays = upMillis / (24 * 60 * 60 * 1000) + "";

        StringBuilder sbUp = new StringBuilder();
        if (!upDays.equals("0"))
            sbUp.append(upDays + "d ");
        if (!upHours.equals("0"))
            sbUp.append(upHours + "h ");
        if (!upMinutes.equals("0"))
            sbUp.append(upMinutes + "m ");
        sbUp.append(upSeconds + "s");

        String uptimeResult = sbUp.toString();

        // The share of elapsed time spent asleep, truncated to whole percent: 1 h asleep out of 4
        // h shows 25%.
        double deepSleepPercent = ((float) deepMillis / upMillis * 100.0f);

        deepSleep.setText(appContext.getString(R.string.dashboard_deep_sleep) + deepSleepResult + " (" + (int) deepSleepPercent + "%)");
        uptime.setText(appContext.getString(R.string.dashboard_uptime) + uptimeResult);

    }

    private void updateCpuFreqs() {
        //read CPU frequencies

        String curCpu0 = sysReader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        // scaling_cur_freq is in kHz, so dropping the last three characters gives MHz: "1497600"
        // becomes 1497MHz.
        if (!(curCpu0.equals("NA")) && (curCpu0 != null)) {
            cpu0Freq.setText(curCpu0.trim().substring(0, curCpu0.length() - 3) + "MHz");
        } else
            cpu0Freq.setText("offline");


        // For cores 1 to 3, a value too short to cut makes substring throw and shows offline in
        // grey; a readable core shows in light grey.
        String curCpu1 = sysReader.readFirstLine("/sys/devices/system/cpu/cpu1/cpufreq/scaling_cur_freq");
        if (!(curCpu1.equals("NA")) && (curCpu1 != null)) {
            try {
                cpu1Freq.setText(curCpu1.trim().substring(0, curCpu1.length() - 3) + "MHz");
                cpu1Freq.setTextColor(Color.LTGRAY);
            } catch (StringIndexOutOfBoundsException ex) {
                cpu1Freq.setText("offline");
                cpu1Freq.setTextColor(Color.GRAY);
            }
        } else {
            cpu1Freq.setText("offline");
            cpu1Freq.setTextColor(Color.GRAY);
        }

        // Cores 2 and 3 are polled only when the third core was found in onCreateView.
        if (quadCore) {
            String curCpu2 = sysReader.readFirstLine("/sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq");
            if (!(curCpu2.equals("NA")) && (curCpu2 != null)) {
                try {
                    cpu2Freq.setText(curCpu2.trim().substring(0, curCpu2.length() - 3) + "MHz");
                    cpu2Freq.setTextColor(Color.LTGRAY);
                } catch (StringIndexOutOfBoundsException ex) {
                    cpu2Freq.setText("offline");
                    cpu2Freq.setTextColor(Color.GRAY);
                }
            } else {
                cpu2Freq.setText("offline");
                cpu2Freq.setTextColor(Color.GRAY);
            }

            String curCpu3 = sysReader.readFirstLine("/sys/devices/system/cpu/cpu3/cpufreq/scaling_cur_freq");
            if (!(curCpu3.equals("NA")) && (curCpu3 != null)) {
                try {
                    cpu3Freq.setText(curCpu3.trim().substring(0, curCpu3.length() - 3) + "MHz");
                    cpu3Freq.setTextColor(Color.LTGRAY);
                } catch (StringIndexOutOfBoundsException ex) {
                    cpu3Freq.setText("offline");
                    cpu3Freq.setTextColor(Color.GRAY);
                }
            } else {
                cpu3Freq.setText("offline");
                cpu3Freq.setTextColor(Color.GRAY);
            }

        }

    }

    private void updateGpuFreq() {
        // The GPU value loses its last six characters: "450000000" shows 450 MHz. The exact value
        // 27000000 shows the idle label instead, and NA clears the text.
        String curGpuFreq = sysReader.readFirstLine(PathTable.gpuFreqPaths[gpuIndex]).trim();
        if (!(curGpuFreq.equals("NA")) && (curGpuFreq != null)) {
            if (!(curGpuFreq.equals("27000000")))
                gpuFreq.setText(appContext.getString(R.string.dashboard_gpu_freq) +
                        curGpuFreq.trim().substring(0, curGpuFreq.length() - 6) + " MHz");
            else
                gpuFreq.setText(appContext.getString(R.string.dashboard_gpu_freq_idle));
        } else
            gpuFreq.setText("");
    }

    /**
     * One particular device-name preference value reads thermal_zone6 directly; every other value
     * uses the path index cached in onCreateView.
     */
    private void updateTemperature() {
        //read CPU temperature
        String curCpuTemp;
        if (Preferences.getPrefString("prefDeviceName").equals("Nexus6"))
            curCpuTemp = sysReader.readFirstLine("/sys/class/thermal/thermal_zone6/temp").trim();
        else
            curCpuTemp = sysReader.readFirstLine(PathTable.cpuTempPaths[tempIndex]).trim();


        if (curCpuTemp == null) { curCpuTemp = "NA"; }

            // NA is shown as read. An empty reading leaves the text and colour unchanged.
            if (curCpuTemp.equals("NA"))
                cpuTemp.setText(curCpuTemp);
            else if (!(curCpuTemp.equals("") || curCpuTemp.length() == 0)) {

                // Readings longer than four characters lose their last three digits, so 45000
                // becomes 45; shorter ones such as 45 are used unchanged.
                if (curCpuTemp.length() > 4)
                    curCpuTemp = curCpuTemp.substring(0, curCpuTemp.length() - 3);

                // Fahrenheit is (int)(C*1.8)+32, so 45 gives 113°F. Colours: below 131 green, 131
                // to 155 yellow, 156 and above red.
                if (tempUnit.equals("2")) {
                    String fTemp = String.valueOf((int) (Double.parseDouble(curCpuTemp) * 1.8) + 32);
                    cpuTemp.setText(fTemp + "\u00B0F");

                    int fTempValue = SystemUtils.parseIntOrDefault(fTemp, 0);

                    if (fTempValue < 131) {
                        cpuTemp.setTextColor(Color.GREEN);
                    } else if (fTempValue >= 131 && fTempValue < 156) {
                        cpuTemp.setTextColor(Color.YELLOW);
                    } else if (fTempValue >= 156) {
                        cpuTemp.setTextColor(Color.RED);
                    }
                } else if (tempUnit.equals("1")) {
                    // Celsius colours: below 60 green, 60 to 69 yellow, above 69 red.
                    cpuTemp.setText(curCpuTemp + "\u00B0C");
                    int cTemp = SystemUtils.parseIntOrDefault(curCpuTemp, 0);
                    if (cTemp < 60) {
                        cpuTemp.setTextColor(Color.GREEN);
                    } else if (cTemp >= 60 && cTemp <= 69) {
                        cpuTemp.setTextColor(Color.YELLOW);
                    } else if (cTemp > 69) {
                        cpuTemp.setTextColor(Color.RED);
                    }
                }
            }

    }

}
