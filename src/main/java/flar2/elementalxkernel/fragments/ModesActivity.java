/*
 * Shows a settings list for a power-save mode and a performance mode and stores each choice in app
 * preferences rather than writing it to the kernel here. buildOptionList turns the stored
 * preferences and device checks into OptionItem rows. Each row's negative id is the key
 * onItemClick switches on, so ids must stay in step between the two methods. A tap either flips a
 * boolean preference or opens a dialog whose choices are read from sysfs. onCreate first seeds the
 * performance CPU and GPU maximums if they are unset, and every change ends in refresh(), which
 * runs a ModesLoadTask.
 */
package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ModesActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    /**
     * sysFsHelper locates which GPU, backlight and vibration paths exist and reads single sysfs
     * lines. shellUtils reads value lists and checks files. dialogHelper only recolours dialog
     * titles here.
     */
    private SysfsController sysFsHelper = new SysfsController();
    private ShellUtils shellUtils = new ShellUtils();
    private SystemUtils dialogHelper = new SystemUtils();

    /**
     * Index into the parallel PathTable arrays for this device's GPU paths. It is set once in
     * onCreate and used for both gpuMaxPaths and gpuAvailablePaths, so those two arrays must stay
     * aligned entry for entry.
     */
    int freqTableIndex;

    ListView listView;
    SettingsAdapter adapter;
    SwipeRefreshLayout swipeContainer;

    /**
     * Every path that changes what the list should show goes through here: onCreate, onResume and
     * togglePref. The loading itself is handed to a new ModesLoadTask.
     */
    final void refresh() {

        new ModesLoadTask(this).execute();

    }

    /**
     * A flip writes the opposite of the current stored value, then refreshes so the row summary
     * switches between enabled and disabled.
     */
    private void togglePref(String pref)
    {
        if (Preferences.getPrefBoolean(pref)) {
            Preferences.putPrefBoolean(pref, false);
        } else {
            Preferences.putPrefBoolean(pref, true);
        }
        refresh();
    }

    /**
     * Builds a single-choice list of frequencies for one preference key. Callers pass the CPU's
     * scaling_available_frequencies or this device's GPU available-frequencies path.
     */
    private void showFrequencyDialog(String pref, String freqpath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ModesActivity.this);

        builder.setTitle(getString(R.string.select_frequency));

        // cancel just dismisses the dialog
        builder.setNegativeButton(R.string.cancel, null);

        // The two reads of the same file differ only in their first argument. The dialog shows the
        // first array, and PrefClickListener gets the second together with the preference key. A
        // tapped position is therefore expected to mean the same entry in both arrays.
        final String[] frequencies = shellUtils.readFileValues(freqpath, 1, 0);
        final String[] freqvalues = shellUtils.readFileValues(freqpath, 0, 0);

        builder.setItems(frequencies, new PrefClickListener(this, freqvalues, pref));

        AlertDialog alertdialog = builder.create();

        alertdialog.show();

        // On API levels below 21 the title is recoloured with the app theme colour once the dialog
        // is shown. Newer levels keep the default style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogHelper.setDialogTitleColor(alertdialog,
                    getResources().getColor(R.color.blueapptheme_color));
        }
    }

    private void showGovernorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ModesActivity.this);

        builder.setTitle(getString(R.string.select_governor));

        // cancel just dismisses the dialog
        builder.setNegativeButton(R.string.cancel, null);

        // Only cpu0's governor list is read. The same array serves as both labels and values, so
        // the listener receives the governor name exactly as the kernel lists it.
        final String[] governors = shellUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors", 0, 0);

        builder.setItems(governors, new CpuGovernorClickListener(this, governors));

        AlertDialog alertdialog = builder.create();

        alertdialog.show();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogHelper.setDialogTitleColor(alertdialog,
                    getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Rows come in two sections. Type 0 rows are headers with no id, and type 1 rows are clickable
     * settings with the ids handled in onItemClick. Frequency summaries are the stored preference
     * strings passed through formatFrequency.
     */
    final List buildOptionList() {

        List<OptionItem> options = new ArrayList<OptionItem>();

        // The whole power-save section, including its header, is left out when prefSubVersion is
        // "Sense". In that case the list holds only performance rows.
        if (!Preferences.getPrefString("prefSubVersion").equals("Sense")) {
            OptionItem HeaderPS = new OptionItem();
            HeaderPS.setType(0);
            HeaderPS.setTitle(getString(R.string.powersave_options_header));
            options.add(HeaderPS);


            OptionItem cpuPS = new OptionItem();
            cpuPS.setType(1);
            cpuPS.setId(-601);
            cpuPS.setTitle(getString(R.string.limit_max_cpu));
            cpuPS.setSummary(shellUtils.formatFrequency(Preferences.getPrefString("prefCPUMaxPrefPS")));
            options.add(cpuPS);

            OptionItem gpuPS = new OptionItem();
            gpuPS.setType(1);
            gpuPS.setId(-602);
            gpuPS.setTitle(getString(R.string.limit_max_gpu));
            gpuPS.setSummary(shellUtils.formatFrequency(Preferences.getPrefString("prefGPUMaxPrefPS")));
            options.add(gpuPS);

            // The index from findExistingIndex picks one backlight path. It is still checked with
            // fileExists, and the dimmer row is added only when that check passes. The vibration
            // row below follows the same rule.
            String dimmerPath = PathTable.backlightPaths[sysFsHelper.findExistingIndex(PathTable.backlightPaths)];

            if (shellUtils.fileExists(dimmerPath)) {

                OptionItem dimmerPS = new OptionItem();
                dimmerPS.setType(1);
                dimmerPS.setId(-603);
                dimmerPS.setTitle(getString(R.string.lower_screen_brightness));
                if(Preferences.getPrefBoolean("prefDimmerPS")) {
                    dimmerPS.setSummary(getString(R.string.enabled));
                }
                else {
                    dimmerPS.setSummary(getString(R.string.disabled));
                }
                options.add(dimmerPS);
            }

            String vibPath = PathTable.vibrationPaths[sysFsHelper.findExistingIndex(PathTable.vibrationPaths)];
            if (shellUtils.fileExists(vibPath)) {
                OptionItem vibOptPS = new OptionItem();
                vibOptPS.setType(1);
                vibOptPS.setId(-604);
                // Only the title changes with prefHTC. The stored preference is prefVibOptPS
                // either way.
                if (Preferences.getPrefBoolean("prefHTC"))
                    vibOptPS.setTitle(getString(R.string.reduce_vibration));
                else
                    vibOptPS.setTitle(getString(R.string.turn_off_vibration));

                if(Preferences.getPrefBoolean("prefVibOptPS"))
                    vibOptPS.setSummary(getString(R.string.enabled));
                else
                    vibOptPS.setSummary(getString(R.string.disabled));
                options.add(vibOptPS);
            }

            // The gesture row (-600) appears only for the nexus5 and nexus7 device names. On any
            // other device prefWakePS cannot be toggled from this screen.
            if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus5)) || Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus7))) {
                OptionItem gesturePS = new OptionItem();
                gesturePS.setType(1);
                gesturePS.setId(-600);
                gesturePS.setTitle(getString(R.string.turn_off_gestures));
                if (Preferences.getPrefBoolean("prefWakePS"))
                    gesturePS.setSummary(getString(R.string.enabled));
                else
                    gesturePS.setSummary(getString(R.string.disabled));
                options.add(gesturePS);
            }
        }

        OptionItem HeaderPF = new OptionItem();
        HeaderPF.setType(0);
        HeaderPF.setTitle(getString(R.string.performance_options_header));
        options.add(HeaderPF);

        OptionItem cpuPF = new OptionItem();
        cpuPF.setType(1);
        cpuPF.setId(-605);
        cpuPF.setTitle(getString(R.string.max_cpu_title));
        cpuPF.setSummary(shellUtils.formatFrequency(Preferences.getPrefString("prefCPUMaxPrefPF")));
        options.add(cpuPF);

        OptionItem gpuPF = new OptionItem();
        gpuPF.setType(1);
        gpuPF.setId(-606);
        gpuPF.setTitle(getString(R.string.max_gpu_title));
        gpuPF.setSummary(shellUtils.formatFrequency(Preferences.getPrefString("prefGPUMaxPrefPF")));
        options.add(gpuPF);

        // On nexus9 and nexus6 the governor row is omitted. Because -607 is the only way to reach
        // showGovernorDialog, the governor cannot be chosen on those devices.
        if (!Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus9)) && !Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus6))) {

            OptionItem cpuGovPF = new OptionItem();
            cpuGovPF.setType(1);
            cpuGovPF.setId(-607);
            cpuGovPF.setTitle(getString(R.string.cpu_gov_title));
            cpuGovPF.setSummary(Preferences.getPrefString("prefCPUGovPF"));
            options.add(cpuGovPF);

        }

        return options;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modes);

        setTitle(getString(R.string.advanced_options));

        getActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list);
        adapter = new SettingsAdapter(this, new ArrayList<OptionItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Refresh when user swipes down
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.modes_swipe_container);
        swipeContainer.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed,
                android.R.color.holo_blue_dark, android.R.color.black);
        swipeContainer.setOnRefreshListener(new ModesRefreshListener(this));
        listView.setOnScrollListener(new ModesScrollListener(this));

        // This must run before the GPU default below, because gpuAvailablePaths is indexed with
        // the same value.
        freqTableIndex = sysFsHelper.findExistingIndex(PathTable.gpuMaxPaths);

        // Default the performance CPU max to the CPU's maximum frequency
        if (!Preferences.hasPref("prefCPUMaxPrefPF"))
        {
            // The stored default is the raw first line of cpuinfo_max_freq, unformatted, in the
            // same form as values chosen later from the frequency dialog.
            Preferences.putPrefString("prefCPUMaxPrefPF", sysFsHelper.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        }

        // These raw GPU values are read on every create, but they are used only when
        // prefGPUMaxPrefPF has never been set.
        final String[] freqvalues = shellUtils.readFileValues(PathTable.gpuAvailablePaths[freqTableIndex], 0, 0);

        if (!Preferences.hasPref("prefGPUMaxPrefPF"))
        {
            if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus9))) {
                // On nexus9 the current GPU max is compared with 852000000. If it is lower, the
                // fifteenth listed value (index 14) becomes the default. Otherwise the current max
                // is kept as the default.
                if (Integer.parseInt(sysFsHelper.readFirstLine(PathTable.gpuMaxPaths[freqTableIndex])) < 852000000)
                    Preferences.putPrefString("prefGPUMaxPrefPF", freqvalues[14]);
                else
                    Preferences.putPrefString("prefGPUMaxPrefPF", sysFsHelper.readFirstLine(PathTable.gpuMaxPaths[freqTableIndex]));
            }
            else if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.nexus7))) {
                // On nexus7 the fifth value is used when more than four are listed. For example,
                // with six values freqvalues[4] is stored, and with four values the code falls
                // back to freqvalues[0]. htc_one_m7 does the same with index 5 and a threshold of
                // five.
                if (freqvalues.length > 4) Preferences.putPrefString("prefGPUMaxPrefPF", freqvalues[4]);
                else Preferences.putPrefString("prefGPUMaxPrefPF", freqvalues[0]);
            }
            else if (Preferences.getPrefString("prefDeviceName").equals(getString(R.string.htc_one_m7))) {
                if (freqvalues.length > 5) Preferences.putPrefString("prefGPUMaxPrefPF", freqvalues[5]);
                else Preferences.putPrefString("prefGPUMaxPrefPF", freqvalues[0]);
            }
            else {
                // Use the first listed GPU frequency
                Preferences.putPrefString("prefGPUMaxPrefPF", freqvalues[0]);
            }
        }

        refresh();

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        int viewId = ((OptionItem) adapter.getItem(position)).getId();

        // Ids not listed here, such as header rows, fall through and do nothing. Both CPU cases
        // use cpu0's frequency list.
        switch (viewId) {

            case -600:
                togglePref("prefWakePS");
                break;

            case -601:
                showFrequencyDialog("prefCPUMaxPrefPS", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
                break;

            case -602:
                showFrequencyDialog("prefGPUMaxPrefPS", PathTable.gpuAvailablePaths[freqTableIndex]);
                break;

            case -603:
                togglePref("prefDimmerPS");
                break;
            case -604:
                togglePref("prefVibOptPS");
                break;

            case -605:
                showFrequencyDialog("prefCPUMaxPrefPF", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
                break;

            case -606:
                showFrequencyDialog("prefGPUMaxPrefPF", PathTable.gpuAvailablePaths[freqTableIndex]);
                break;

            case -607:
                showGovernorDialog();
                break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        int viewId = ((OptionItem) adapter.getItem(position)).getId();

        // Returning true in every case consumes the long press, so it never also counts as a
        // normal item click.
        switch (viewId)
        {
            case -37:
                Toast.makeText(ModesActivity.this, "This is how you change doubletap2wake ", Toast.LENGTH_SHORT).show();
                break;

        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // navigateUpFromSameTask needs a parent activity declared for this activity.
                NavUtils.navigateUpFromSameTask(this);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onResume follows onCreate on first launch, the list is loaded twice at startup.
        // Returning from a dialog-driven change elsewhere also reloads it.
        refresh();
    }
}
