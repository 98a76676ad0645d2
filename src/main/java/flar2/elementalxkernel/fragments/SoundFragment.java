/*
 * Shows the kernel's sound-control settings as a list built from sysfs files under
 * /sys/kernel/sound_control_3, with rows added only for files that exist. onCreateView wires the
 * list, adapter, swipe refresh and scroll listener, then calls reloadItems. reloadItems runs a
 * SoundLoadTask, which calls buildItems on a worker thread and swaps the adapter contents on the
 * main thread; onResume and pull-to-refresh reload the same way. Tapping the lock row flips its
 * file between "0" and "2" and reloads. On first run, a two-step tour dims the list and holds the
 * orientation until its tutorial listeners finish it.
 */
package flar2.elementalxkernel.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.MySwipeRefreshLayout.SwipeRefreshLayout;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.list.OptionItem;
import flar2.elementalxkernel.list.SettingsAdapter;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;

import java.util.ArrayList;
import java.util.List;

public class SoundFragment extends Fragment
        implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Package-visible so the scroll, refresh-runnable and tutorial listeners can reach the list,
     * adapter and swipe layout directly.
     */
    ListView listView;
    SettingsAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Both tours are built only on first run. On later runs they stay null, and their listeners
     * are never attached.
     */
    ShowcaseView bootTour;
    ShowcaseView settingsTour;
    /**
     * Taken from MainApp in onCreateView. buildItems and the read helpers use it, so a load must
     * not start before onCreateView has set it.
     */
    private Context context;
    /**
     * Reads the first line of sysfs files and writes values to them; sysChecker below only tests
     * whether paths exist.
     */
    private SysfsController sysReader = new SysfsController();
    private ShellUtils sysChecker = new ShellUtils();


    private int readSoundValue(String file) {
        String value = sysReader.readFirstLine(file);
        // Only the text before the first space is parsed, so the first line must contain a space;
        // without one, substring(0, -1) throws.
        int val = Integer.parseInt(value.substring(0, value.indexOf(" ")));
        // The reading is subtracted from a constant picked by the device name: 38 for the first
        // match and the fallback, 22 for the second match. With "40 40" on the default the result
        // is 38 - 40 = -2.
        if (Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus5))) {
            return 38 - val;
        }
        else if (Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus7))) {
            return 22 - val;
        } else {
            return 38 - val;
        }
    }

    private int readGainValue(String file, boolean multiSegment) {
        String value = sysReader.readFirstLine(file);
        int val;
        // Multi-segment files keep only the text before the first space; the others are parsed
        // whole, so that line must be a plain integer.
        if (multiSegment) {
            val = Integer.parseInt(value.substring(0, value.indexOf(" ")));
        } else {
            val = Integer.parseInt(value);
        }

        // Readings of 30 or more are shifted down by 256, and smaller ones are kept as they are:
        // 250 gives -6, 12 gives 12.
        return val >= 30 ? val - 256 : val;
    }


	private void toggleSoundOption(String pref, String file) {
        Preferences.putPrefBoolean(pref + "Boot", false);
        // Only "0" and "2" are toggled. Any other content leaves the file and the preference
        // untouched, but the list is still reloaded. The file is read again for the second test.
        if (sysReader.readFirstLine(file).equals("0")) {
            sysReader.writeSysfs("2", file);
            Preferences.putPrefString(pref, "2");
        } else if (sysReader.readFirstLine(file).equals("2")) {
            sysReader.writeSysfs("0", file);
            Preferences.putPrefString(pref, "0");
        }
        reloadItems();
    }
	
    final void reloadItems() {
        // AsyncTask instances execute only once, so every reload creates a fresh task. Overlapping
        // calls each clear and refill the adapter when they finish.
        new SoundLoadTask(this).execute();
    }
    
    /**
     * Runs on the load task's worker thread and only reads sysfs and preferences; the adapter is
     * updated later on the main thread. Every row after the first header depends on its sysfs file
     * existing, so a kernel without the sound_control_3 directory yields only the header and a
     * single "no settings" row.
     */
    final List<OptionItem> buildItems() {
        List<OptionItem> optionItemList = new ArrayList<OptionItem>();
        OptionItem headerItem;
        OptionItem noSettingsItem;
        OptionItem headphoneGainItem;
        OptionItem lockItem;
        OptionItem headphonePaGainItem;
        OptionItem speakerGainItem;
        OptionItem micGainItem;
        OptionItem camMicGainItem;

        headerItem = new OptionItem();
        headerItem.setType(0);
        headerItem.setTitle(context.getString(R.string.sound_options_header));
        optionItemList.add(headerItem);

        if (!sysChecker.fileExists("/sys/kernel/sound_control_3")) {
            noSettingsItem = new OptionItem();
            noSettingsItem.setType(1);
            noSettingsItem.setTitle(context.getString(R.string.no_settings_available));
            optionItemList.add(noSettingsItem);
        }

        // The lock row reads "locked" for any file content other than "0". Its check state and
        // icon follow the prefSoundLockedBoot flag, not the file.
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_sound_control_locked")) {
            lockItem = new OptionItem();
            lockItem.setType(1);
            // -805 is the only id onItemClick acts on.
            lockItem.setId(-805);
            lockItem.setTitle(context.getString(R.string.lock_sound));
            if (sysReader.readFirstLine("/sys/kernel/sound_control_3/gpl_sound_control_locked").equals("0")) {
                lockItem.setSummary(context.getString(R.string.not_locked));
            } else {
                lockItem.setSummary(context.getString(R.string.locked));
            }
            lockItem.setPrefKey("prefSoundLockedBoot");
            if (Preferences.getPrefBoolean("prefSoundLockedBoot")) {
                lockItem.setChecked(true);
                lockItem.setIconResource(R.drawable.ic_button_saved);
            } else {
                lockItem.setChecked(false);
                lockItem.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(lockItem);
        }

        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_headphone_gain")) {
            headerItem = new OptionItem();
            headerItem.setType(0);
            headerItem.setTitle(context.getString(R.string.headphones_heading));
            optionItemList.add(headerItem);

            headphoneGainItem = new OptionItem();
            headphoneGainItem.setType(3);
            headphoneGainItem.setId(-803);
            // The gain file is read twice, once for the summary and once for the slider. Progress
            // is the gain plus 30 on a 0–50 slider, so -30 maps to 0 and 20 to 50; a reading of -6
            // sets progress 24.
            headphoneGainItem.setSummary(context.getString(R.string.gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_headphone_gain", true)));
            headphoneGainItem.setMax(50);
            headphoneGainItem.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_headphone_gain", true) + 30);
            headphoneGainItem.setPrefKey("PREF_SOUND_HEADPHONE_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_HEADPHONE_GAINBoot")) {
                headphoneGainItem.setChecked(true);
                headphoneGainItem.setIconResource(R.drawable.ic_button_saved);
            } else {
                headphoneGainItem.setChecked(false);
                headphoneGainItem.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(headphoneGainItem);
        }

        // Shown only when the file exists and the saved device name matches neither of the two
        // excluded resource strings.
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_headphone_pa_gain") &&
                (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.htc_one_m8)))
                && (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus6)))) {
            headphonePaGainItem = new OptionItem();
            headphonePaGainItem.setType(3);
            headphonePaGainItem.setId(-804);
            // Progress is the reading plus 6 on a 0–12 slider, covering -6 to 6. For "40 40" with
            // the default constant, the summary shows -2 and the progress is 4.
            headphonePaGainItem.setSummary(context.getString(R.string.power_amp_gain) + Integer.toString(readSoundValue("/sys/kernel/sound_control_3/gpl_headphone_pa_gain")));
            headphonePaGainItem.setMax(12);
            headphonePaGainItem.setProgress(readSoundValue("/sys/kernel/sound_control_3/gpl_headphone_pa_gain") + 6);
            headphonePaGainItem.setPrefKey("PREF_SOUND_HEADPHONE_PA_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_HEADPHONE_PA_GAINBoot")) {
                headphonePaGainItem.setChecked(true);
                headphonePaGainItem.setIconResource(R.drawable.ic_button_saved);
            } else {
                headphonePaGainItem.setChecked(false);
                headphonePaGainItem.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(headphonePaGainItem);
        }

        // This header checks only the three files, not the device-name exclusions applied to the
        // speaker row.
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_speaker_gain") || sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_mic_gain") || sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_cam_mic_gain")) {
            headerItem = new OptionItem();
            headerItem.setType(0);
            headerItem.setTitle(context.getString(R.string.gain_controls_header));
            optionItemList.add(headerItem);
        }

        // Uses the same two device-name exclusions as the power-amp row.
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_speaker_gain")
                && (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.htc_one_m8)))
                && (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus6)))) {
            speakerGainItem = new OptionItem();
            speakerGainItem.setType(3);
            speakerGainItem.setId(-802);
            speakerGainItem.setSummary(context.getString(R.string.speaker_gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_speaker_gain", true)));
            speakerGainItem.setMax(50);
            speakerGainItem.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_speaker_gain", true) + 30);
            speakerGainItem.setPrefKey("PREF_SOUND_SPEAKER_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_SPEAKER_GAINBoot")) {
                speakerGainItem.setChecked(true);
                speakerGainItem.setIconResource(R.drawable.ic_button_saved);
            } else {
                speakerGainItem.setChecked(false);
                speakerGainItem.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(speakerGainItem);
        }

        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_mic_gain")) {
            micGainItem = new OptionItem();
            micGainItem.setType(3);
            micGainItem.setId(-800);
            // Microphone gain files are parsed as a single number, whereas the headphone and
            // speaker gain files use the text before the first space.
            micGainItem.setSummary(context.getString(R.string.handset_mic_gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_mic_gain", false)));
            micGainItem.setMax(50);
            micGainItem.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_mic_gain", false) + 30);
            micGainItem.setPrefKey("PREF_SOUND_MIC_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_MIC_GAINBoot")) {
                micGainItem.setChecked(true);
                micGainItem.setIconResource(R.drawable.ic_button_saved);
            } else {
                micGainItem.setChecked(false);
                micGainItem.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(micGainItem);
        }
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_cam_mic_gain")) {
            camMicGainItem = new OptionItem();
            camMicGainItem.setType(3);
            camMicGainItem.setId(-801);
            camMicGainItem.setSummary(context.getString(R.string.camcorder_mic_gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_cam_mic_gain", false)));
            camMicGainItem.setMax(50);
            camMicGainItem.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_cam_mic_gain", false) + 30);
            camMicGainItem.setPrefKey("PREF_SOUND_CAM_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_CAM_GAINBoot")) {
                camMicGainItem.setChecked(true);
                camMicGainItem.setIconResource(R.drawable.ic_button_saved);
            } else {
                camMicGainItem.setChecked(false);
                camMicGainItem.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(camMicGainItem);
        }

        return optionItemList;
    }

    /**
     * Used while the tour is showing. Phone-type screens are held in portrait and others are
     * locked in their current orientation, until setSensorOrientation hands rotation back to the
     * sensor.
     */
    private void setScreenOrientation() {
        if (getResources().getString(R.string.screen_type).equals(context.getString(R.string.phone))) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    final void setSensorOrientation() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Drops three actions from the menu passed in and inflates nothing itself; a null menu is
        // skipped.
        if (menu != null) {
            menu.removeItem(R.id.action_powersave);
            menu.removeItem(R.id.action_performance);
            menu.removeItem(R.id.action_share);
        }
    }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sound, container, false);
        // Must be set before reloadItems below, since buildItems reads strings through this
        // context.
        context = MainApp.getAppContext();
        setHasOptionsMenu(true);

        String[] titles = getResources().getStringArray(R.array.nav_drawer_items);
        // The title is the element at index 5 of the navigation-drawer array, so it depends on
        // that array's order.
        getActivity().setTitle(titles[5]);

        listView = (ListView) rootView.findViewById(R.id.list);
        adapter = new SettingsAdapter(getActivity(), new ArrayList<OptionItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.sound_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blueapptheme_color,
                R.color.list_background_pressed,
                android.R.color.holo_blue_dark,
                android.R.color.black);
        // The refresh and scroll listeners hold this fragment and reach listView, adapter and
        // swipeRefresh through its package-visible fields.
        swipeRefresh.setOnRefreshListener(new SoundRefreshListener(this));

        listView.setOnScrollListener(new SoundScrollListener(this));

        // make sure the default lock setting is set
        if (!Preferences.hasPref("prefSoundLocked")) {
            Preferences.putPrefString("prefSoundLocked", "0");
        }
        reloadItems();

        // prefFirstRunSettings defaults to true and becomes false only when the second tour step
        // is dismissed, so the tour returns on each new view until then. Both steps are built up
        // front. The boot step is hidden at once and shown later by the next-step listener, while
        // the list stays dimmed and the orientation held.
        if (Preferences.prefs.getBoolean("prefFirstRunSettings", true)) {
            // The two showcase buttons from the layout serve as the targets the tour steps point
            // at.
            Button bootDummyButton = (Button) rootView.findViewById(R.id.showcase_button);
            ViewTarget dummyTarget1 = new ViewTarget(bootDummyButton);
            Button settingsDummyButton = (Button) rootView.findViewById(R.id.showcase_item);
            ViewTarget dummyTarget2 = new ViewTarget(settingsDummyButton);

            listView.setAlpha(0.5f);

            setScreenOrientation();

            settingsTour = new ShowcaseView.Builder(getActivity())
                    .setTarget(dummyTarget2)
                    .setContentTitle(context.getString(R.string.tut_adjust_settings))
                    .setContentText(context.getString(R.string.tut_adjust_settings_msg))
                    .setOnClickListener(new SoundTutorialNextListener(this))
                    .build();

            bootTour = new ShowcaseView.Builder(getActivity())
                    .setTarget(dummyTarget1)
                    .setContentTitle(context.getString(R.string.tut_apply_boot))
                    .setContentText(context.getString(R.string.tut_apply_boot_msg))
                    .setOnClickListener(new SoundTutorialFinishListener(this))
                    .build();
            bootTour.hide();

            settingsTour.setButtonText(context.getString(R.string.tut_got_it));
            bootTour.setButtonText(context.getString(R.string.tut_got_it));

            settingsTour.show();
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OptionItem item = (OptionItem) adapter.getItem(position);
        // Only the lock row (id -805) responds to a tap; taps on other rows do nothing.
        switch (item.getId()) {
            case -805:
                toggleSoundOption("prefSoundLocked", "/sys/kernel/sound_control_3/gpl_sound_control_locked");
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        OptionItem item = (OptionItem) adapter.getItem(position);
        // Every row shows the same toast. Returning true consumes the long press, so no click is
        // delivered after it.
        switch (item.getId()) {
            default:
                Toast.makeText(context, "No help for this item", Toast.LENGTH_SHORT).show();
        }
        return true;
    }


    @Override
    public void onResume() {
        // Reloads on every resume so the current sysfs values are shown. On first display this
        // runs in addition to the load started in onCreateView.
        super.onResume();
        reloadItems();
    }
}
