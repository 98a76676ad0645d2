/*
 * Shows how long cpu0 has spent at each clock frequency, read from the cpufreq time_in_state stats
 * file, as percentage rows in a list. loadCpuTimes fills the shared entries list and buildRows
 * turns it into OptionItem rows. Three stored preferences shape the result: an optional deep sleep
 * row, subtraction of saved offsets, and sorting. The menu toggles those preferences and then
 * calls reloadData, which hands the work to CpuTimeLoadTask; onResume also calls it. Refresh,
 * reset, restore and scroll handling live in separate listener classes that receive this activity.
 */
package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CPUTimeActivity extends Activity {

    ListView listView;
    SettingsAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    View buttonsView;
    /**
     * Set in onCreate to the action bar height minus headerHeight, so it is negative when the
     * header is taller than the action bar.
     */
    int scrollOffset;
    private int headerHeight;

    /**
     * Used for fileExists checks and frequency label formatting, while fileUtils below reads the
     * stats file lines.
     */
    private ShellUtils sysfsUtils = new ShellUtils();

    /**
     * Raw list of CpuTimeEntry objects. loadCpuTimes rebuilds it and buildRows reads it, so
     * loadCpuTimes must run first.
     */
    private ArrayList entries = new ArrayList();
    SysfsController fileUtils = new SysfsController();

    // duration is in units of 10 ms
    private String formatDuration(long duration) {
        // Converts to milliseconds before splitting into h:m:s, e.g. 372000 becomes 3,720,000 ms,
        // which formats as "01:02:00". Hours are not capped, so 100 or more hours prints more than
        // two digits.
        duration *= 10;
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    final void reloadData() {
        new CpuTimeLoadTask(this).execute();
    }

    private void loadCpuTimes() {
        if (sysfsUtils.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state")) {
            // get time for each frequency
            String stats[] = fileUtils.readLines("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", false);

            // Total is a double so the later time / total divisions give fractions rather than
            // integer zero.
            double total = 0;
            long deepSleep = 0, offsetTotal = 0, offsetDeepSleep = 0;
            entries.clear();

            // calculate total CPU time
            for (String stat : stats) {
                // Each line is "frequency time" separated by one space, and the time is in 10 ms
                // units.
                long time = Long.valueOf(stat.split(" ")[1]);
                total += time;
            }

            // show deep sleep time
            if (Preferences.getPrefBoolean("prefCPUTimeDeepSleep")) {
                // Elapsed realtime includes sleep and uptime does not, so their difference is deep
                // sleep in ms; dividing by 10 matches the stats units.
                deepSleep = (SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 10;
                total += deepSleep;
            }

            ArrayList<String> offsets = null;
            if (Preferences.getPrefBoolean("prefCPUTimeSaveOffsets")) {
                String cpuoffsets = Preferences.getPrefString("prefCPUTimeOffsets");
                offsets = new ArrayList<String>(Arrays.asList(cpuoffsets.split(",")));
                for (String stat : offsets) {
                    long time = Long.parseLong(stat);
                    offsetTotal += time;
                }
                total -= offsetTotal;
                if (Preferences.getPrefBoolean("prefCPUTimeDeepSleep")) {
                    try {
                        // If the stored deep sleep offset fails to parse, offset saving is
                        // switched off for later loads. This load still subtracts the frequency
                        // offsets and uses a deep sleep offset of 0.
                        offsetDeepSleep = Long.parseLong(Preferences.getPrefString("prefCPUTimeDeepSleepOffset"));
                    } catch (Exception e) {
                        Preferences.putPrefBoolean("prefCPUTimeSaveOffsets", false);
                    }
                    total -= offsetDeepSleep;
                    deepSleep -= offsetDeepSleep;
                }
            }

            // The total row is fixed at 100% because every other percentage is taken against this
            // same total.
            entries.add(new CpuTimeEntry(this, getString(R.string.total), (long)total, formatDuration((long) total), "100", 100));
            if (Preferences.getPrefBoolean("prefCPUTimeDeepSleep")) {
                // Rounds to one decimal place: for example 2500 / 10000 = 0.25, times 1000 is 250,
                // so the text is "25.0" and the progress is 25.
                double usagePercent = Math.round((deepSleep / total) * 1000);
                entries.add(new CpuTimeEntry(this, getString(R.string.cputime_deep_sleep), deepSleep, formatDuration(deepSleep), Double.toString(usagePercent / 10), (int)(Math.round(usagePercent / 10))));
            }
            int i = 0;
            for (String stat : stats) {
                String freq = stat.split(" ")[0];
                Long time = Long.parseLong(stat.split(" ")[1]);
                if (offsets!= null) {
                    time -= Long.parseLong(offsets.get(i));
                }
                double usagePercent = Math.round((time / total) * 1000);
                // Frequencies whose time is zero or negative after subtracting offsets are
                // dropped, but they still advance i so offsets stay aligned.
                if (time > 0) { // only show frequencies with measured time
                    entries.add(new CpuTimeEntry(this, sysfsUtils.formatFrequency(freq), time, formatDuration(time), Double.toString(usagePercent / 10), (int)(Math.round(usagePercent / 10))));
                }
                // Re-sorts the whole list after every line using CpuTimeEntry's own ordering, so
                // the total and deep sleep entries are sorted along with the frequencies.
                if (Preferences.getPrefBoolean("prefCPUTimeSort"))
                    Collections.sort(entries);
                i++;
            }
        }
    }

    final List buildRows() {
        List rows = new ArrayList();
        loadCpuTimes();

        OptionItem option = new OptionItem();
        // Row type numbers are passed through to SettingsAdapter unchanged; this one carries the
        // screen title.
        option.setType(0);
        option.setTitle(getString(R.string.cputime_title));
        rows.add(option);

        if (sysfsUtils.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state")) {
            // Walks entries backwards, so the last entry added is shown first. Unsorted, this puts
            // the total row at the bottom.
            for (int i = entries.size() - 1; i >= 0; i--) {
                CpuTimeEntry entry = (CpuTimeEntry) entries.get(i);

                option = new OptionItem();
                option.setType(6);
                option.setTitle(entry.label);
                option.setSummary(entry.duration);
                option.setPercent(entry.value + "%");
                option.setProgress(entry.progress);
                rows.add(option);
            }
        } else {
            option = new OptionItem();
            option.setType(1);
            option.setTitle(getString(R.string.not_available));
            rows.add(option);
        }

        // A trailing row of the same type as the title row, with no title set.
        option = new OptionItem();
        option.setType(0);
        rows.add(option);

        return rows;
    }

    /**
     * Estimates the list's scroll distance in pixels, assuming every row is as tall as the first
     * visible child. For example, with position 0 and top -40 it returns 40. With position 2, top
     * -10, height 100 and a header of 300, it returns 300 + 10 + 200 = 510.
     */
    public int getScrollPosition() {
        View view = listView.getChildAt(0);
        if (view == null) {
            return 0;
        }
        int firstPosition = listView.getFirstVisiblePosition();
        int top = view.getTop();

        // once the header has scrolled out of view, its height is added to the offset
        if (firstPosition >= 1) {
            return headerHeight - top + (firstPosition * view.getHeight());
        } else {
            return 0 - top + (firstPosition * view.getHeight());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cputime);
        setTitle(getString(R.string.cput_times_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list);
        adapter = new SettingsAdapter(this, new ArrayList());
        listView.setAdapter(adapter);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.cputime_header_height);
        scrollOffset = -headerHeight + getResources().getDimensionPixelOffset(R.dimen.action_bar_height);
        View view = getLayoutInflater().inflate(R.layout.activity_cputime_fakeheader, listView, false);
        // The inflated header view reserves space at the top of the list, which is why scroll math
        // adds headerHeight once position 1 is reached.
        listView.addHeaderView(view);

        Button buttonReset = (Button) findViewById(R.id.cputime_reset);
        Button buttonRestore = (Button) findViewById(R.id.cputime_restore);
        buttonsView = findViewById(R.id.cputime_buttons);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.cputime_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed,

                android.R.color.holo_blue_dark, android.R.color.black);

        swipeRefresh.setOnRefreshListener(new CpuTimeRefreshListener(this));
        buttonReset.setOnClickListener(new CpuTimeResetClickListener(this));
        buttonRestore.setOnClickListener(new CpuTimeRestoreClickListener(this));
        listView.setOnScrollListener(new CpuTimeScrollListener(this));
        // Starts the first load; onResume triggers another load after this.
        reloadData();

}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cputime, menu);

        // Sets the checkmarks from the stored preferences, because the menu is built fresh and
        // does not keep its own state.
        if (Preferences.getPrefBoolean("prefCPUTimeDeepSleep"))
            menu.findItem(R.id.action_deepsleep).setChecked(true);
        else
            menu.findItem(R.id.action_deepsleep).setChecked(false);

        if (Preferences.getPrefBoolean("prefCPUTimeSort"))
            menu.findItem(R.id.action_sort).setChecked(true);
        else
            menu.findItem(R.id.action_sort).setChecked(false);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            case R.id.action_deepsleep:
                // Flips the checkmark and the stored preference together, then reloads so the rows
                // reflect the new setting.
                if (item.isChecked()) {
                    item.setChecked(false);
                    Preferences.putPrefBoolean("prefCPUTimeDeepSleep", false);
                } else {
                    item.setChecked(true);
                    Preferences.putPrefBoolean("prefCPUTimeDeepSleep", true);
                }
                reloadData();
                return true;

            case R.id.action_sort:
                if (item.isChecked()) {
                    item.setChecked(false);
                    Preferences.putPrefBoolean("prefCPUTimeSort", false);
                } else {
                    item.setChecked(true);
                    Preferences.putPrefBoolean("prefCPUTimeSort", true);
                }
                reloadData();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, so the shown times include
        // time that passed while it was away.
        reloadData();
    }
}
