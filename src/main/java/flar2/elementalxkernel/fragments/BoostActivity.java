/*
 * Lists the cpu_boost kernel module parameters and lets the user change them. buildItems turns
 * each parameter file that exists into a row with a fixed negative id, and loadItems runs the load
 * through a BoostLoadTask when the screen is created or resumed and after each toggle. onItemClick
 * maps a row's id back to its parameter path and a preference name. It then either flips the value
 * in place or opens an edit or frequency dialog and hands that path and name to the dialog's
 * listener. Each row's saved icon follows the preference flag named by the preference name plus
 * Boot.
 */
package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class BoostActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    ListView listView;
    /**
     * Reads parameter files through the shell and writes them back; every read of a boost
     * parameter in this class goes through it.
     */
    SysfsController sysfs = new SysfsController();
    SwipeRefreshLayout swipeRefresh;
    /**
     * Checks which parameter files exist, formats frequencies for display and reads the list of
     * available frequencies.
     */
    private ShellUtils cpuUtils = new ShellUtils();
    private SystemUtils dialogUtils = new SystemUtils();
    /**
     * Created over an empty list in onCreate, so the list starts with no rows.
     */
    SettingsAdapter adapter;
    
    /**
     * Starts a new BoostLoadTask on every call. onCreate, onResume and toggleSetting all call it,
     * so a fresh start loads twice, once from each lifecycle callback.
     */
    final void loadItems() {
        new BoostLoadTask(this).execute();
    }
    
    /**
     * Asks for a new number for one parameter. The hint shows the file's current value, and the OK
     * button goes to a BoostInputDialogListener that receives the input field, the preference name
     * and the path.
     */
    private void showEditDialog(String prefName, String prefPath) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.enter_new_value));
        alert.setNegativeButton(R.string.cancel, null);
        final EditText input = new EditText(this);
        alert.setView(input);
        input.setHint(sysfs.readFileViaShell(prefPath));
        // Limits the keyboard to numbers, for the parameters this dialog is opened for: boost_ms,
        // input_boost_ms and migration_load_threshold.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setPositiveButton(R.string.okay, new BoostInputDialogListener(this, input, prefName, prefPath));
        AlertDialog dialog = alert.create();
        // Forces the soft keyboard open so the field can be typed into without tapping it first.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // Before Lollipop the title colour is set by hand, and only after show().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Builds the rows in a fixed order: a heading (type 0) first, then one type 1 row for each
     * parameter file that exists. Each row's id is the key that onItemClick switches on, so ids
     * -700 to -706 must stay in step with those cases. A missing file just drops its row; with
     * none present, the list holds only the heading.
     */
    final List buildItems() {
        List mItems = new ArrayList();
        OptionItem mOptionItem;


        mOptionItem = new OptionItem();
        mOptionItem.setType(0);
        mOptionItem.setTitle(getString(R.string.cpu_boost_heading));
        mItems.add(mOptionItem);


        // Yes/no parameter: a read of exactly N shows disabled, and any other text shows enabled.
        // The saved icon follows the prefBoostEnabledBoot flag.
        if(cpuUtils.pathExists("/sys/module/cpu_boost/parameters/cpuboost_enable")) {
            mOptionItem = new OptionItem();
            mOptionItem.setType(1);
            mOptionItem.setId(-701);
            mOptionItem.setTitle("CPU Boost enabled");
            if (sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/cpuboost_enable").equals("N"))
                mOptionItem.setSummary(getString(R.string.disabled));
            else
                mOptionItem.setSummary(getString(R.string.enabled));
            mOptionItem.setPrefKey("prefBoostEnabledBoot");
            if (Preferences.getPrefBoolean("prefBoostEnabledBoot")) {
                mOptionItem.setSaved(true);
                mOptionItem.setIcon(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setSaved(false);
                mOptionItem.setIcon(R.drawable.ic_button_notsaved);
            }
            mItems.add(mOptionItem);
        }

        // Numeric parameter, shown as the raw file text.
        if(cpuUtils.pathExists("/sys/module/cpu_boost/parameters/boost_ms")) {
            mOptionItem = new OptionItem();
            mOptionItem.setType(1);
            mOptionItem.setId(-700);
            mOptionItem.setTitle("Boost milliseconds");
            mOptionItem.setSummary(sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/boost_ms"));
            mOptionItem.setPrefKey("prefBoostMSBoot");
            if (Preferences.getPrefBoolean("prefBoostMSBoot")) {
                mOptionItem.setSaved(true);
                mOptionItem.setIcon(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setSaved(false);
                mOptionItem.setIcon(R.drawable.ic_button_notsaved);
            }
            mItems.add(mOptionItem);
        }

        // A value containing 0: is a per-CPU list and is shown raw; anything else is one frequency
        // passed through formatFrequency. onItemClick makes the same test to choose between the
        // multi and single frequency dialogs. The file is read up to twice here.
        if(cpuUtils.pathExists("/sys/module/cpu_boost/parameters/input_boost_freq")) {
            mOptionItem = new OptionItem();
            mOptionItem.setType(1);
            mOptionItem.setId(-702);
            mOptionItem.setTitle("Input boost frequency");
            if (sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/input_boost_freq").contains("0:"))
                mOptionItem.setSummary(sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/input_boost_freq"));
            else
                mOptionItem.setSummary(cpuUtils.formatFrequency(sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/input_boost_freq")));
            mOptionItem.setPrefKey("prefBoostInputBoostFreqBoot");
            if (Preferences.getPrefBoolean("prefBoostInputBoostFreqBoot")) {
                mOptionItem.setSaved(true);
                mOptionItem.setIcon(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setSaved(false);
                mOptionItem.setIcon(R.drawable.ic_button_notsaved);
            }
            mItems.add(mOptionItem);
        }

        if(cpuUtils.pathExists("/sys/module/cpu_boost/parameters/input_boost_ms")) {
            mOptionItem = new OptionItem();
            mOptionItem.setType(1);
            mOptionItem.setId(-703);
            mOptionItem.setTitle("Input boost milliseconds");
            mOptionItem.setSummary(sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/input_boost_ms"));
            mOptionItem.setPrefKey("prefBoostInputBoostMSBoot");
            if (Preferences.getPrefBoolean("prefBoostInputBoostMSBoot")) {
                mOptionItem.setSaved(true);
                mOptionItem.setIcon(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setSaved(false);
                mOptionItem.setIcon(R.drawable.ic_button_notsaved);
            }
            mItems.add(mOptionItem);
        }

        // Same rule as the enable row: exactly N shows disabled.
        if(cpuUtils.pathExists("/sys/module/cpu_boost/parameters/load_based_syncs")) {
            mOptionItem = new OptionItem();
            mOptionItem.setType(1);
            mOptionItem.setId(-704);
            mOptionItem.setTitle("Load based syncs");
            if (sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/load_based_syncs").equals("N"))
                mOptionItem.setSummary(getString(R.string.disabled));
            else
                mOptionItem.setSummary(getString(R.string.enabled));
            mOptionItem.setPrefKey("prefBoostLoadBasedSyncsBoot");
            if (Preferences.getPrefBoolean("prefBoostLoadBasedSyncsBoot")) {
                mOptionItem.setSaved(true);
                mOptionItem.setIcon(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setSaved(false);
                mOptionItem.setIcon(R.drawable.ic_button_notsaved);
            }
            mItems.add(mOptionItem);
        }

        if(cpuUtils.pathExists("/sys/module/cpu_boost/parameters/migration_load_threshold")) {
            mOptionItem = new OptionItem();
            mOptionItem.setType(1);
            mOptionItem.setId(-705);
            mOptionItem.setTitle("Migration load threshold");
            mOptionItem.setSummary(sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/migration_load_threshold"));
            mOptionItem.setPrefKey("prefBoostMigrationLoadThresholdBoot");
            if (Preferences.getPrefBoolean("prefBoostMigrationLoadThresholdBoot")) {
                mOptionItem.setSaved(true);
                mOptionItem.setIcon(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setSaved(false);
                mOptionItem.setIcon(R.drawable.ic_button_notsaved);
            }
            mItems.add(mOptionItem);
        }

        // Shown through formatFrequency and edited with the single frequency dialog, whose choices
        // come from cpu0's available frequencies.
        if(cpuUtils.pathExists("/sys/module/cpu_boost/parameters/sync_threshold")) {
            mOptionItem = new OptionItem();
            mOptionItem.setType(1);
            mOptionItem.setId(-706);
            mOptionItem.setTitle("Sync threshold frequency");
            mOptionItem.setSummary(cpuUtils.formatFrequency(sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/sync_threshold")));
            mOptionItem.setPrefKey("prefBoostSyncThresholdBoot");
            if (Preferences.getPrefBoolean("prefBoostSyncThresholdBoot")) {
                mOptionItem.setSaved(true);
                mOptionItem.setIcon(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setSaved(false);
                mOptionItem.setIcon(R.drawable.ic_button_notsaved);
            }
            mItems.add(mOptionItem);
        }

     
        return mItems;

    }


    /**
     * Flips a two-state parameter: 0 and 1 swap, and Y and N swap. The new value is written to the
     * file and stored as a string preference under prefName. Any other file text writes nothing.
     * In every case the prefName plus Boot flag is cleared first and the list reloads. Example:
     * prefBoostLoadBasedSyncs clears prefBoostLoadBasedSyncsBoot, the key that buildItems reads
     * for that row's icon.
     */
    private void toggleSetting(String prefName, String prefPath) {
        Preferences.putPrefBoolean(prefName+"Boot", false);
        // Each branch re-reads the file, so one toggle can read it up to four times.
        if(sysfs.readFileViaShell(prefPath).equals("0")) {
            sysfs.writeSysfs("1", prefPath);
            Preferences.putPrefString(prefName,"1");
        }
        else
        if(sysfs.readFileViaShell(prefPath).equals("1")) {
            sysfs.writeSysfs("0", prefPath);
            Preferences.putPrefString(prefName,"0");
        }
        else
        if(sysfs.readFileViaShell(prefPath).equals("Y")) {
            sysfs.writeSysfs("N", prefPath);
            Preferences.putPrefString(prefName,"N");
        } else {

            if (sysfs.readFileViaShell(prefPath).equals("N")) {
                sysfs.writeSysfs("Y", prefPath);
                Preferences.putPrefString(prefName,"Y");
            }
        }
        loadItems();
    }

    /**
     * Offers cpu0's available frequencies as a single-choice list, even for sync_threshold.
     */
    private void showFrequencyDialog(String prefName, String prefPath) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_frequency));
        builder.setNegativeButton(R.string.cancel, null);

        // freqs (the labels shown) and vals (passed to the listener) come from the same file with
        // different arguments. The listener gets vals, so a tapped position is only meaningful if
        // both arrays hold the frequencies in the same order.
        final String[] freqs = cpuUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 1, 0);
        final String[] vals = cpuUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 0, 0);

        builder.setItems(freqs, new BoostFreqChoiceListener(this, vals, prefName, prefPath));
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Edits a per-CPU frequency list with four spinners, one for each CPU 0 to 3, all sharing one
     * adapter over cpu0's available frequencies.
     */
    private void showMultiFrequencyDialog(String prefName, String prefPath) {

        LayoutInflater li = getLayoutInflater();
        View layout = li.inflate(R.layout.multi_freq_selection, null);
        final AlertDialog.Builder builder;
        final Spinner freq1, freq2, freq3, freq4;

        freq1 = (Spinner) layout.findViewById(R.id.freq1);
        freq2 = (Spinner) layout.findViewById(R.id.freq2);
        freq3 = (Spinner) layout.findViewById(R.id.freq3);
        freq4 = (Spinner) layout.findViewById(R.id.freq4);

        final String[] freqs = cpuUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 1, 0);
        final String[] vals = cpuUtils.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 0, 0);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, freqs);
        freq1.setAdapter(adapter);
        freq2.setAdapter(adapter);
        freq3.setAdapter(adapter);
        freq4.setAdapter(adapter);

        // Read once before any spinner changes; the cancel button's listener receives this
        // original text.
        final String currentValue = sysfs.readFileViaShell(prefPath);
        final String[] loadedFreqs = new String[4];

        int index = 0;

        // Each slice runs from just after one marker to one character before the next, which drops
        // the separator. For 0:10 1:20 2:30 3:40 followed by one trailing character,
        // indexOf("0:")+2 = 2 and indexOf("1:")-1 = 4, giving 10. All four markers must be
        // present, or substring throws StringIndexOutOfBoundsException.
        loadedFreqs[0] = currentValue.substring(currentValue.indexOf("0:") + 2, currentValue.indexOf("1:")-1);
        loadedFreqs[1] = currentValue.substring(currentValue.indexOf("1:") + 2, currentValue.indexOf("2:")-1);
        loadedFreqs[2] = currentValue.substring(currentValue.indexOf("2:") + 2, currentValue.indexOf("3:")-1);
        // The last slice stops one short of the end, so it expects exactly one trailing character
        // after the final value.
        loadedFreqs[3] = currentValue.substring(currentValue.indexOf("3:") + 2, currentValue.length()-1);

        // Sets each spinner to the index of its matching raw value in vals; a value with no match
        // leaves that spinner on its first entry. index must grow once per entry to stay aligned
        // with the adapter positions built from freqs.
        for (String f : vals) {
            if (f.equals(loadedFreqs[0]))
                freq1.setSelection(index);
            if (f.equals(loadedFreqs[1]))
                freq2.setSelection(index);
            if (f.equals(loadedFreqs[2]))
                freq3.setSelection(index);
            if (f.equals(loadedFreqs[3]))
                freq4.setSelection(index);
            index++;
        }

        // Each CPU's spinner gets its own listener class, holding the raw values and the path.
        freq1.setOnItemSelectedListener(new Cpu0BoostFreqListener(this, vals, prefPath));
        freq2.setOnItemSelectedListener(new Cpu1BoostFreqListener(this, vals, prefPath));
        freq3.setOnItemSelectedListener(new Cpu2BoostFreqListener(this, vals, prefPath));
        freq4.setOnItemSelectedListener(new Cpu3BoostFreqListener(this, vals, prefPath));

        // OK goes to a BoostValueClickListener; Cancel goes to a PrefSaveClickListener holding the
        // text read before editing.
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_frequencies))
                .setView(layout)

                        // Add action buttons
                .setPositiveButton(getString(R.string.ok), new BoostValueClickListener(this, prefName, prefPath))
                .setNegativeButton(R.string.cancel, new PrefSaveClickListener(this, currentValue, prefPath, prefName));
        AlertDialog dialog = builder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.LOLLIPOP) {
            SystemUtils.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
            }


    /**
     * Sets up the list with an empty adapter, the click and long-click handlers, the up arrow and
     * swipe-to-refresh, then starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boost);
        setTitle(getString(R.string.cpu_boost_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        adapter = new SettingsAdapter(this, new ArrayList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.boost_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed, android.R.color.holo_blue_dark, android.R.color.black);

        swipeRefresh.setOnRefreshListener(new BoostRefreshListener(this));
        listView.setOnScrollListener(new BoostScrollListener(this));

        loadItems();

    }

    @Override
    public void onItemClick(AdapterView adapterView, View v, int position, long l) {


        // Dispatches on the row id set in buildItems; any id without a case does nothing.
        switch (((OptionItem) adapter.getItem(position)).getId()) {

            case -701:
                // The row's boot key is prefBoostEnabledBoot, not the prefBoostEnableBoot that
                // toggleSetting clears.
                Preferences.putPrefBoolean("prefBoostEnabledBoot", false);
                toggleSetting("prefBoostEnable", "/sys/module/cpu_boost/parameters/cpuboost_enable");
                break;

            case -700:
                showEditDialog("prefBoostMS", "/sys/module/cpu_boost/parameters/boost_ms");
                break;

            case -702:
                // Same 0: test as buildItems: a per-CPU list opens the four-spinner dialog, and a
                // single value opens the list dialog. The file is re-read here, so its current
                // text decides, not the text shown in the row.
                if (sysfs.readFileViaShell("/sys/module/cpu_boost/parameters/input_boost_freq").contains("0:"))
                    showMultiFrequencyDialog("prefBoostInputBoostFreq", "/sys/module/cpu_boost/parameters/input_boost_freq");
                else
                    showFrequencyDialog("prefBoostInputBoostFreq", "/sys/module/cpu_boost/parameters/input_boost_freq");

                break;

            case -703:
                showEditDialog("prefBoostInputBoostMS", "/sys/module/cpu_boost/parameters/input_boost_ms");
                break;

            case -704:
                // toggleSetting clears prefBoostLoadBasedSyncsBoot, which matches this row's key.
                toggleSetting("prefBoostLoadBasedSyncs", "/sys/module/cpu_boost/parameters/load_based_syncs");
                break;

            case -705:
                showEditDialog("prefBoostMigrationLoadThreshold", "/sys/module/cpu_boost/parameters/migration_load_threshold");
                break;

            case -706:
                showFrequencyDialog("prefBoostSyncThreshold", "/sys/module/cpu_boost/parameters/sync_threshold");
                break;

        }
    }
    
    /**
     * Only id -37 has a case. Returning true marks every long press as handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView adapterView, View v, int position, long l) {
        switch (((OptionItem) adapter.getItem(position)).getId()) {

            case -37:
                Toast.makeText(this, "This is how you change doubletap2wake ", Toast.LENGTH_SHORT).show();
                break;

        }

        return true;
    }

    /**
     * The action bar's up arrow, enabled in onCreate, navigates to the parent activity; other
     * items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    /**
     * Reloads on each resume so that values changed while the screen was away are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
                loadItems();
    }
}
