/*
 * Shows a frequency-to-voltage table read from the path in PathTable.voltagePaths selected by
 * index, and lets the user shift the whole table or edit single rows. buildItems parses the file
 * into list rows and also refills the static voltages and frequencies lists, which the plus/minus
 * listeners and applyVoltage read. applyVoltage writes to sysfs, turns apply-on-boot off, rereads
 * the file and then saves the table to preferences. onCreateView must run before any refresh,
 * because it sets index, context and the adapter.
 */
package flar2.elementalxkernel.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.list.VoltageChangeListener;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;

import java.util.ArrayList;
import java.util.List;

public class VoltageFragment extends Fragment implements VoltageChangeListener {

    /**
     * Holds raw voltage strings in file order; it is shared with the listeners, and every
     * buildItems call clears and refills it.
     */
    public static final ArrayList voltages = new ArrayList();
    /**
     * Filled only when index is not 0, with one entry per line in the same order as voltages, so
     * applyVoltage can pair them by position.
     */
    public static final ArrayList frequencies = new ArrayList();
    ListView listView;
    private SettingsAdapter adapter;
    private SysfsController sysfs = new SysfsController();
    private ShellUtils shell = new ShellUtils();
    ShowcaseView tutorial;
    /**
     * Position in PathTable.voltagePaths of the file in use: 0 selects the mhz/mV text format, and
     * any other value selects the raw format parsed in the else branch.
     */
    int index = 0;
    CheckedTextView applyOnBoot;

    SwipeRefreshLayout swipeContainer;

    /**
     * Application context, used to look up strings and set in onCreateView.
     */
    private Context context;

    public VoltageFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voltage, container, false);
        context = MainApp.getAppContext();

        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // The title is the fifth entry of the navigation drawer names.
        getActivity().setTitle(navMenuTitles[4]);

        ImageButton voltageMinusButton = (ImageButton) rootView.findViewById(R.id.minus_button);
        ImageButton voltagePlusButton = (ImageButton) rootView.findViewById(R.id.plus_button);

        applyOnBoot = (CheckedTextView) rootView.findViewById(R.id.apply_on_boot);
        // The checkbox starts from the saved preference, and BootToggleClickListener flips it on
        // clicks.
        if (Preferences.getPrefBoolean("prefVoltageBoot")) {
            applyOnBoot.setChecked(true);
        }
        applyOnBoot.setOnClickListener(new BootToggleClickListener(this));

        setHasOptionsMenu(true);

        voltageMinusButton.setOnClickListener(new VoltageDecrementListener(this));
        voltagePlusButton.setOnClickListener(new VoltageIncrementListener(this));

        // The chosen index is also stored under prefVoltagePath.
        index = sysfs.findExistingIndex(PathTable.voltagePaths);
        Preferences.putPrefInt("prefVoltagePath", index);

        listView = (ListView) rootView.findViewById(R.id.list);
        // The adapter starts empty and refreshList fills it; edits of single rows come back
        // through onVoltageChanged.
        adapter = new SettingsAdapter(getActivity(), new ArrayList<OptionItem>());
        adapter.setVoltageChangeListener(this);
        listView.setAdapter(adapter);

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.volt_swipe_container);
        swipeContainer.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed,
                android.R.color.holo_blue_dark, android.R.color.black);
        swipeContainer.setOnRefreshListener(new VoltageRefreshListener(this));

        listView.setOnScrollListener(new VoltageScrollListener(this));

        refreshList();

        // The tutorial shows only while prefFirstRunVoltage is true, and that flag is cleared
        // right away, so it appears once; the list stays dimmed until TutorialGotItListener
        // restores it.
        if (Preferences.getPrefBoolean("prefFirstRunVoltage")) {
            listView.setAlpha(0.4f);
            tutorial = new ShowcaseView.Builder(getActivity())
                    .setContentTitle(context.getString(R.string.tut_adjust_voltage_title))
                    .setContentText(context.getString(R.string.tut_adjust_voltage_summary))
                    .setOnClickListener(new TutorialGotItListener(this))
                    .build();
            // Tablets get their own summary text, chosen by comparing the screen_type resource
            // with the tablet string.
            if (getResources().getString(R.string.screen_type).equals(context.getString(R.string.tablet))) {
                tutorial.setContentText(context.getString(R.string.tut_adjust_voltage_summary_tablet));
            }
            tutorial.setButtonText(context.getString(R.string.tut_got_it));
            tutorial.show();
            Preferences.putPrefBoolean("prefFirstRunVoltage", false);
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Hides the power-save, performance and share actions while this screen is shown.
        if (menu != null) {
            menu.removeItem(R.id.action_powersave);
            menu.removeItem(R.id.action_performance);
            menu.removeItem(R.id.action_share);
        }
    }

    /**
     * Rebuilds the rows from the file and swaps them into the adapter; through buildItems, it also
     * resets both static lists.
     */
    final void refreshList() {
        List items = buildItems();
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private List buildItems() {

        String[] voltageArray = sysfs.readLines(PathTable.voltagePaths[index], false);

        List items = new ArrayList();

        voltages.clear();
        frequencies.clear();

        // A missing file gives one type-1 row with the no_settings_available text and leaves both
        // static lists empty.
        if (!shell.fileExists(PathTable.voltagePaths[index])) {
            OptionItem item;
            item = new OptionItem();
            item.setType(1);
            item.setTitle(context.getString(R.string.no_settings_available));
            items.add(item);
        } else {
            if (index == 0) {
                for (String lines : voltageArray) {
                    // A line such as "1200mhz: 950 mV" yields the title "1200 MHz", while voltages
                    // gets "950"; each line needs a colon, or the [1] lookup throws.
                    String freq = lines.split(":")[0].replace("mhz", "");
                    String volt = lines.split(":")[1].replace(" ", "").replace("mV", "");
                    voltages.add(volt);
                    OptionItem item;
                    item = new OptionItem();
                    item.setType(4);
                    item.setTitle(freq + " MHz");
                    item.setSummary(volt + " mV");
                    items.add(item);
                }

            } else {
                for (String lines : voltageArray) {
                    // The full strings go into the static lists, and only the display drops three
                    // characters, so "1500000: 950000" shows as "1500 MHz" and "950 mV"; any part
                    // shorter than three characters throws.
                    String freq = lines.split(":")[0];
                    frequencies.add(freq);
                    String freqTrim = freq.substring(0, freq.length() - 3);
                    String volt = lines.split(":")[1].replace(" ", "");
                    voltages.add(volt);
                    String voltTrim = volt.substring(0, volt.length() - 3);
                    OptionItem item;
                    item = new OptionItem();
                    item.setType(4);
                    item.setTitle(freqTrim + " MHz");
                    item.setSummary(voltTrim + " mV");
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Writes value to the current voltage file, rereads the file, and then saves what it now holds
     * to preferences.
     */
    final void applyVoltage(String value) {

        // Any manual change turns apply-on-boot off, both in preferences and on the checkbox.
        Preferences.putPrefBoolean("prefVoltageBoot", false);
        applyOnBoot.setChecked(false);

        sysfs.writeSysfs(value, PathTable.voltagePaths[index]);

        // This must run before the arrays are built: it refills voltages and frequencies from the
        // file, so the save stores the file's new contents, not the requested change.
        refreshList();

        String[] frequencyString = (String[]) frequencies.toArray(new String[frequencies.size()]);
        String[] voltageString = (String[]) voltages.toArray(new String[voltages.size()]);

        if (index == 0) {
            // Index 0 saves the written string itself, for example " 895 900". Other formats save
            // prefVoltSize plus one prefVolt0, prefVolt1, ... entry per line, each holding
            // "frequency voltage".
            Preferences.putPrefString("prefVoltage", value);
        } else {
            int s = 0;
            Preferences.putPrefInt("prefVoltSize", voltages.size());
            for (String aVoltageString : voltageString) {
                // frequencyString[s] depends on both lists having the same length, which
                // buildItems keeps when index is not 0.
                Preferences.putPrefString("prefVolt" + s, frequencyString[s] + " " + aVoltageString);
                s++;
            }
        }
    }

    @Override
    public void onVoltageChanged(String value) {
        applyVoltage(value);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }
}
