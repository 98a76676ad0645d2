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
import flar2.elementalxkernel.utilities.KcalController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sound settings screen; each row is shown only if its sound_control_3 sysfs file exists.
 */
public class SoundFragment extends Fragment
        implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    ListView listView;
    SettingsAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    ShowcaseView bootTour;
    ShowcaseView settingsTour;
    private Context context;
    private KcalController sysReader = new KcalController();
    private ShellUtils sysChecker = new ShellUtils();


    /**
     * Reads the first space-separated number from the file and turns it into a displayed gain. For
     * example, a raw 40 shows as -2 on the default and nexus5 offset of 38, and a raw 20 shows as
     * 2 on nexus7 (22 - 20). Throws if the line has no space.
     */
    private int readSoundValue(String file) {
        String value = sysReader.readFirstLine(file);
        int val = Integer.parseInt(value.substring(0, value.indexOf(" ")));
        if (Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus5))) {
            return 38 - val;
        }
        else if (Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus7))) {
            return 22 - val;
        } else {
            return 38 - val;
        }
    }

    /**
     * Raw values of 30 or more are treated as 8-bit two's complement. For example, a raw 250 reads
     * as -6, and a raw 10 stays 10.
     */
    private int readGainValue(String file, boolean multiSegment) {
        String value = sysReader.readFirstLine(file);
        int val;
        if (multiSegment) {
            // Multi-segment files hold several space-separated fields, and only the first is read.
            // Single-value files must be a bare integer, or parsing throws.
            val = Integer.parseInt(value.substring(0, value.indexOf(" ")));
        } else {
            val = Integer.parseInt(value);
        }

        return val >= 30 ? val - 256 : val;
    }


	private void toggleSoundOption(String pref, String file) {
        Preferences.putPrefBoolean(pref + "Boot", false);
        // Flips the file between 0 and 2. Any other value is left unchanged and no preference is
        // written.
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
        // Every reload starts a new AsyncTask; buildItems reads sysfs off the main thread.
        new SoundLoadTask(this).execute();
    }
    
    final List<OptionItem> buildItems() {
        List<OptionItem> optionItemList = new ArrayList<OptionItem>();
        OptionItem headerItem;
        OptionItem switchItem1;
        OptionItem switchItem2;
        OptionItem switchItem3;
        OptionItem switchItem4;
        OptionItem switchItem5;
        OptionItem switchItem6;
        OptionItem switchItem7;

        headerItem = new OptionItem();
        headerItem.setType(0);
        headerItem.setTitle(context.getString(R.string.sound_options_header));
        optionItemList.add(headerItem);

        // A missing sound_control_3 directory adds a single placeholder row. The later checks
        // still run but find no files.
        if (!sysChecker.fileExists("/sys/kernel/sound_control_3")) {
            switchItem1 = new OptionItem();
            switchItem1.setType(1);
            switchItem1.setTitle(context.getString(R.string.no_settings_available));
            optionItemList.add(switchItem1);
        }

        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_sound_control_locked")) {
            switchItem3 = new OptionItem();
            switchItem3.setType(1);
            // Negative ids mark the interactive rows; onItemClick matches -805 to toggle the lock.
            switchItem3.setId(-805);
            switchItem3.setTitle(context.getString(R.string.lock_sound));
            if (sysReader.readFirstLine("/sys/kernel/sound_control_3/gpl_sound_control_locked").equals("0")) {
                switchItem3.setSummary(context.getString(R.string.not_locked));
            } else {
                switchItem3.setSummary(context.getString(R.string.locked));
            }
            switchItem3.setPrefKey("prefSoundLockedBoot");
            if (Preferences.getPrefBoolean("prefSoundLockedBoot")) {
                switchItem3.setChecked(true);
                switchItem3.setIconResource(R.drawable.ic_button_saved);
            } else {
                switchItem3.setChecked(false);
                switchItem3.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(switchItem3);
        }

        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_headphone_gain")) {
            headerItem = new OptionItem();
            headerItem.setType(0);
            headerItem.setTitle(context.getString(R.string.headphones_heading));
            optionItemList.add(headerItem);

            switchItem2 = new OptionItem();
            switchItem2.setType(3);
            switchItem2.setId(-803);
            switchItem2.setSummary(context.getString(R.string.gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_headphone_gain", true)));
            // The slider spans 0 to 50 with an offset of 30, so the displayed gain runs from -30
            // to 20. For example, a gain of -6 sets progress to 24.
            switchItem2.setMax(50);
            switchItem2.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_headphone_gain", true) + 30);
            switchItem2.setPrefKey("PREF_SOUND_HEADPHONE_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_HEADPHONE_GAINBoot")) {
                switchItem2.setChecked(true);
                switchItem2.setIconResource(R.drawable.ic_button_saved);
            } else {
                switchItem2.setChecked(false);
                switchItem2.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(switchItem2);
        }

        // The power-amp row is hidden on htc_one_m8 and nexus6 even when the file exists.
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_headphone_pa_gain") &&
                (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.htc_one_m8)))
                && (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus6)))) {
            switchItem4 = new OptionItem();
            switchItem4.setType(3);
            switchItem4.setId(-804);
            switchItem4.setSummary(context.getString(R.string.power_amp_gain) + Integer.toString(readSoundValue("/sys/kernel/sound_control_3/gpl_headphone_pa_gain")));
            // The slider spans 0 to 12 with an offset of 6, so the displayed value runs from -6 to
            // 6.
            switchItem4.setMax(12);
            switchItem4.setProgress(readSoundValue("/sys/kernel/sound_control_3/gpl_headphone_pa_gain") + 6);
            switchItem4.setPrefKey("PREF_SOUND_HEADPHONE_PA_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_HEADPHONE_PA_GAINBoot")) {
                switchItem4.setChecked(true);
                switchItem4.setIconResource(R.drawable.ic_button_saved);
            } else {
                switchItem4.setChecked(false);
                switchItem4.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(switchItem4);
        }

        // The gain header appears if any one of the three files exists, even when the speaker row
        // is hidden for the device.
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_speaker_gain") || sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_mic_gain") || sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_cam_mic_gain")) {
            headerItem = new OptionItem();
            headerItem.setType(0);
            headerItem.setTitle(context.getString(R.string.gain_controls_header));
            optionItemList.add(headerItem);
        }

        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_speaker_gain")
                && (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.htc_one_m8)))
                && (!Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus6)))) {
            switchItem5 = new OptionItem();
            switchItem5.setType(3);
            switchItem5.setId(-802);
            switchItem5.setSummary(context.getString(R.string.speaker_gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_speaker_gain", true)));
            switchItem5.setMax(50);
            switchItem5.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_speaker_gain", true) + 30);
            switchItem5.setPrefKey("PREF_SOUND_SPEAKER_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_SPEAKER_GAINBoot")) {
                switchItem5.setChecked(true);
                switchItem5.setIconResource(R.drawable.ic_button_saved);
            } else {
                switchItem5.setChecked(false);
                switchItem5.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(switchItem5);
        }

        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_mic_gain")) {
            switchItem6 = new OptionItem();
            switchItem6.setType(3);
            switchItem6.setId(-800);
            // Mic gain files are read as single values, unlike the speaker and headphone files.
            switchItem6.setSummary(context.getString(R.string.handset_mic_gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_mic_gain", false)));
            switchItem6.setMax(50);
            switchItem6.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_mic_gain", false) + 30);
            switchItem6.setPrefKey("PREF_SOUND_MIC_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_MIC_GAINBoot")) {
                switchItem6.setChecked(true);
                switchItem6.setIconResource(R.drawable.ic_button_saved);
            } else {
                switchItem6.setChecked(false);
                switchItem6.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(switchItem6);
        }
        if (sysChecker.fileExists("/sys/kernel/sound_control_3/gpl_cam_mic_gain")) {
            switchItem7 = new OptionItem();
            switchItem7.setType(3);
            switchItem7.setId(-801);
            switchItem7.setSummary(context.getString(R.string.camcorder_mic_gain) + Integer.toString(readGainValue("/sys/kernel/sound_control_3/gpl_cam_mic_gain", false)));
            switchItem7.setMax(50);
            switchItem7.setProgress(readGainValue("/sys/kernel/sound_control_3/gpl_cam_mic_gain", false) + 30);
            switchItem7.setPrefKey("PREF_SOUND_CAM_GAINBoot");
            if (Preferences.getPrefBoolean("PREF_SOUND_CAM_GAINBoot")) {
                switchItem7.setChecked(true);
                switchItem7.setIconResource(R.drawable.ic_button_saved);
            } else {
                switchItem7.setChecked(false);
                switchItem7.setIconResource(R.drawable.ic_button_notsaved);
            }
            optionItemList.add(switchItem7);
        }

        return optionItemList;
    }

    private void setScreenOrientation() {
        // Fixes the orientation while the tutorial overlay is shown: portrait on phones, the
        // current orientation otherwise.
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
        if (menu != null) {
            menu.removeItem(R.id.action_powersave);
            menu.removeItem(R.id.action_performance);
            menu.removeItem(R.id.action_share);
        }
    }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sound, container, false);
        // The application context is used so that buildItems can still resolve strings from its
        // background thread.
        context = MainApp.getAppContext();
        setHasOptionsMenu(true);

        String[] titles = getResources().getStringArray(R.array.nav_drawer_items);
        // Index 5 of the navigation drawer titles is this screen's title.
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
        swipeRefresh.setOnRefreshListener(new SoundRefreshListener(this));

        listView.setOnScrollListener(new SoundScrollListener(this));

        // make sure the default lock setting is set
        if (!Preferences.hasPref("prefSoundLocked")) {
            Preferences.putPrefString("prefSoundLocked", "0");
        }
        reloadItems();

        // The tutorial runs only until SoundTutorialFinishListener clears prefFirstRunSettings.
        if (Preferences.prefs.getBoolean("prefFirstRunSettings", true)) {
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
            // The boot step is hidden first and shown only once the settings step is dismissed, so
            // the two steps appear in order.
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
        switch (item.getId()) {
            case -805:
                toggleSoundOption("prefSoundLocked", "/sys/kernel/sound_control_3/gpl_sound_control_locked");
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        OptionItem item = (OptionItem) adapter.getItem(position);
        switch (item.getId()) {
            default:
                // No item has help text, so every long press gives the same message.
                Toast.makeText(context, "No help for this item", Toast.LENGTH_SHORT).show();
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume so the values track sysfs changes made elsewhere; this is a second
        // reload right after onCreateView.
        reloadItems();
    }
}
