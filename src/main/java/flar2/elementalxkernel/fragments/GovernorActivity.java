/*
 * Shows the tunables of the CPU governor that cpu0 is currently using and lets the user change
 * them. onCreate reads the governor name from sysfs and builds tunablesPath from it. It then opens
 * up the node permissions and starts a list refresh, and onResume refreshes again.
 * buildTunableList turns each existing node under tunablesPath into an OptionItem with a negative
 * id. onItemClick maps that id to one of four editors: toggleBoot for on/off nodes, a numeric
 * dialog, a single-frequency picker, or a multi-frequency picker. Each item's saved icon comes
 * from a boolean preference named after the item's key plus "Boot", and toggleBoot clears that
 * flag whenever it changes a node.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

/**
 * Implements both list listeners itself, so every tap and long press on the settings list comes
 * back here and is dispatched on the tapped item's id.
 */
public class GovernorActivity extends Activity implements OnItemClickListener, OnItemLongClickListener {

    ListView listView;
	/**
	 * Created over an empty list in onCreate; the click handlers read items back from it by
	 * position, so they see whatever list it currently holds.
	 */
	SettingsAdapter adapter;
    SwipeRefreshLayout swipeContainer;

    /**
     * Set once in onCreate as the governor directory with a trailing slash, so each node name is
     * appended directly, for example "/sys/devices/system/cpu/cpufreq/ondemand/" + "up_threshold".
     * It must be set before applyPermissions, refreshList or any click uses it.
     */
    private String tunablesPath;
	/**
	 * Null until onCreate fills it with the first line of cpu0's scaling_governor; it is only used
	 * there to build tunablesPath.
	 */
	private String governorName = null;

	/**
	 * Reads the first line of a node and writes values to nodes; every displayed summary and every
	 * toggle goes through it.
	 */
	SysfsController valueReader = new SysfsController();
	/**
	 * Used here only to recolour dialog titles on releases before Lollipop.
	 */
	private SystemUtils shellHelper = new SystemUtils();
	/**
	 * Provides the node existence checks, frequency formatting and reading of the
	 * available-frequency list.
	 */
	private ShellUtils nodeHelper = new ShellUtils();

    /**
     * Starts a new GovernorLoadTask bound to this activity on each call; it is called from
     * onCreate, onResume, toggleBoot and the helper listeners that receive this activity.
     */
    final void refreshList() {
        new GovernorLoadTask(this).execute();
    }

    /**
     * Opens a numeric entry dialog for one node. PreferenceKey and PreferencePath go to
     * EditTextSaveClickListener, which runs only when the positive button is pressed, while cancel
     * just closes the dialog.
     */
    private void showValueDialog(final String PreferenceKey, String PreferencePath) {
        AlertDialog.Builder alert = new AlertDialog.Builder(GovernorActivity.this);
        alert.setTitle(getString(R.string.enter_new_value));
        alert.setNegativeButton(R.string.cancel, null);

        final EditText input = new EditText(GovernorActivity.this);
        alert.setView(input);
        // The node's current first line is shown as the hint rather than as text, so an untouched
        // field is empty.
        input.setHint(valueReader.readFirstLine(PreferencePath));
        // TYPE_CLASS_NUMBER without signed or decimal flags gives a digits-only keyboard, so the
        // entered value cannot include a minus sign or decimal point.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setPositiveButton(R.string.okay, new EditTextSaveClickListener(this, input, PreferenceKey, PreferencePath));
        AlertDialog dialog = alert.create();
        // Asks for the soft keyboard to be shown as soon as the window appears, so the user can
        // type without first tapping the field.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // Runs after show(), so the title colour is applied to the dialog that is already on
        // screen; Lollipop and later keep the default title colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            shellHelper.setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Runs a shell chmod 666 over every entry in the governor directory so that its nodes get read
     * and write permission for all users before the list reads them and the editors write to them.
     */
    private void applyPermissions () {
        SystemUtils permissionsHelper = new SystemUtils();
        // The glob is expanded by the shell, so the mode change reaches every node present at the
        // time of the call; nodes that appear later are not covered.
        permissionsHelper.runCommandQuietly("chmod 666 " + tunablesPath + "/*");
    }

    /**
     * Flips a two-state node and records the new value. For example, if gboost reads "1", it
     * writes "0" to the node and stores "0" under "prefGBoost"; "Y" becomes "N" in the same way. A
     * node holding any other value is left unchanged, but the boot flag is still cleared and the
     * list is still refreshed.
     */
    private void toggleBoot(String PreferenceName, String path) {
		// Clears the "Boot" flag before the write, so a value applied by hand no longer shows as
		// saved; this is the same key that buildTunableList checks for the item's icon.
		Preferences.putPrefBoolean(PreferenceName + "Boot", false);
	     // Each branch re-reads the node, so the first matching of the four accepted values
	     // decides the write, and the written value is also stored as a string preference.
	     if (valueReader.readFirstLine(path).equals("0")) {
	            valueReader.writeSysfs("1", path);
			 Preferences.putPrefString(PreferenceName, "1");
	        } else if (valueReader.readFirstLine(path).equals("1")) {
	            valueReader.writeSysfs("0", path);
			 Preferences.putPrefString(PreferenceName, "0");
	        } else if (valueReader.readFirstLine(path).equals("Y")) {
	            valueReader.writeSysfs("N", path);
			 Preferences.putPrefString(PreferenceName, "N");
	        } else if (valueReader.readFirstLine(path).equals("N")) {
	            valueReader.writeSysfs("Y", path);
			 Preferences.putPrefString(PreferenceName, "Y");
	        }
        // Rebuilds the list so the summary shows the value just written and the icon switches to
        // not-saved.
        refreshList();
	}

	/**
	 * Builds the rows in a fixed order: a type-0 heading first, then one type-1 item for each
	 * governor node that exists under tunablesPath. Each item's id picks its editor in
	 * onItemClick. Its prefKey is the key that editor receives plus "Boot", and that same flag
	 * sets the saved icon. A governor with none of these nodes yields a list holding only the
	 * heading.
	 */
	final List buildTunableList() {
		List theList = new ArrayList();
		OptionItem section1 = new OptionItem();
		// Type 0 marks the section heading; it gets only a title and no id, summary or preference
		// key.
		section1.setType(0);
		section1.setTitle(getString(R.string.cpu_gov_options_heading));
		theList.add(section1);

		//gboost
        if (nodeHelper.fileExists(tunablesPath + "gboost")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            // Id -70 sends a tap to toggleBoot with key "prefGBoost", so this row is edited by
            // flipping its value rather than through a dialog.
            item.setId(-70);
            item.setTitle("gboost");
            // Only a value of exactly "0" is shown as disabled; any other first line is shown as
            // enabled.
            if (valueReader.readFirstLine(tunablesPath + "gboost").equals("0")) {
                item.setSummary(getString(R.string.disabled));
            } else {
                item.setSummary(getString(R.string.enabled));
            }
            // Matches "prefGBoost" + "Boot", the flag that toggleBoot clears, so the icon follows
            // the save state of the same setting.
            item.setPrefKey("prefGBoostBoot");

            // The saved flag sets both the item's saved state and its icon, so the two always
            // agree for each item.
            if (Preferences.getPrefBoolean("prefGBoostBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //input_event_min_freq
        if (nodeHelper.fileExists(tunablesPath + "input_event_min_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-72);
            item.setTitle("input_event_min_freq");
            // When the node holds several values separated by commas, each value is formatted on
            // its own.
            String rawValue = valueReader.readFirstLine(tunablesPath + "input_event_min_freq");
            // This node holds one frequency, or comma-separated frequencies, one per CPU.
            String[] valueList = rawValue.split(",");
            // The first value is formatted without a separator and each later one is appended
            // after ", ". For example, "1026000,0" becomes the formatted 1026000, then ", ", then
            // the formatted 0. A value with no comma gives a single part.
            String formattedValue = nodeHelper.formatFrequency(valueList[0]);
            for (int i = 1; i < valueList.length; i++)
                formattedValue += ", " + nodeHelper.formatFrequency(valueList[i]);
            item.setSummary(formattedValue);
            item.setPrefKey("prefInputMinFreqBoot");

            if (Preferences.getPrefBoolean("prefInputMinFreqBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //active_floor_freq
        if (nodeHelper.fileExists(tunablesPath + "active_floor_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-926);
            item.setTitle("active_floor_freq");
            String rawValue = valueReader.readFirstLine(tunablesPath + "active_floor_freq");
            // Holds a single frequency, so it is formatted whole without splitting; onItemClick
            // always edits it with the single-choice frequency picker.
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            item.setPrefKey("prefActiveFloorFreqBoot");

            if (Preferences.getPrefBoolean("prefActiveFloorFreqBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //input_min_freq
        if (nodeHelper.fileExists(tunablesPath + "input_min_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-923);
            item.setTitle("input_min_freq");
            String rawValue = valueReader.readFirstLine(tunablesPath + "input_min_freq");
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            // This key and its click key "PREF_INPUT_MIN_FREQ2" differ from the ones used for
            // input_event_min_freq, so the two nodes keep separate saved flags.
            item.setPrefKey("PREF_INPUT_MIN_FREQ2Boot");

            if (Preferences.getPrefBoolean("PREF_INPUT_MIN_FREQ2Boot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }
        //gboost_min_freq
        if (nodeHelper.fileExists(tunablesPath + "gboost_min_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-924);
            item.setTitle("gboost_min_freq");
            String rawValue = valueReader.readFirstLine(tunablesPath + "gboost_min_freq");
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            item.setPrefKey("PREF_GBOOST_MIN_FREQBoot");

            if (Preferences.getPrefBoolean("PREF_GBOOST_MIN_FREQBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }
        //max_screen_off_freq
        if (nodeHelper.fileExists(tunablesPath + "max_screen_off_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-925);
            item.setTitle("max_screen_off_freq");
            String rawValue = valueReader.readFirstLine(tunablesPath + "max_screen_off_freq");
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            item.setPrefKey("PREF_MAX_SCREEN_OFF_FREQBoot");

            if (Preferences.getPrefBoolean("PREF_MAX_SCREEN_OFF_FREQBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //input_event_timeout
        if (nodeHelper.fileExists(tunablesPath + "input_event_timeout")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-73);
            item.setTitle("input_event_timeout");
            // The raw value is shown with "ms" appended, for example "40" shows as "40ms"; the
            // node itself is written without the suffix by the numeric dialog.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "input_event_timeout") + "ms");
            item.setPrefKey("prefInputTimeoutBoot");

            if (Preferences.getPrefBoolean("prefInputTimeoutBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }


        //ui_sampling_rate
        if (nodeHelper.fileExists(tunablesPath + "ui_sampling_rate")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-74);
            item.setTitle("ui_sampling_rate");
            // Numeric nodes like this one show the node's first line unchanged as the summary.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "ui_sampling_rate"));
            item.setPrefKey("prefUISamplingRateBoot");

            if (Preferences.getPrefBoolean("prefUISamplingRateBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //two_phase_freq
        if (nodeHelper.fileExists(tunablesPath + "two_phase_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-75);
            item.setTitle("two_phase_freq");

            String rawValue = valueReader.readFirstLine(tunablesPath + "two_phase_freq");
            String[] valueList = rawValue.split(",");
            // A single value has no comma and shows as one frequency; more than one part is read
            // as one per CPU.
            String formattedValue = nodeHelper.formatFrequency(valueList[0]);
            // Each part after the first is appended after ", " in node order, the same way as for
            // input_event_min_freq.
            for (int i = 1; i < valueList.length; i++)
                formattedValue += ", " + nodeHelper.formatFrequency(valueList[i]);
            item.setSummary(formattedValue);

            item.setPrefKey("prefTwoPhaseFreqBoot");

            if (Preferences.getPrefBoolean("prefTwoPhaseFreqBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }
        //up_threshold
        if (nodeHelper.fileExists(tunablesPath + "up_threshold")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-76);
            item.setTitle("up_threshold");
            // Shown unformatted; a tap opens the numeric dialog for the same path.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "up_threshold"));
            item.setPrefKey("prefUpThresholdBoot");

            if (Preferences.getPrefBoolean("prefUpThresholdBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }
        //down_differential
        if (nodeHelper.fileExists(tunablesPath + "down_differential")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-77);
            item.setTitle("down_differential");
            item.setSummary(valueReader.readFirstLine(tunablesPath + "down_differential"));
            item.setPrefKey("prefDownDifferentialBoot");

            if (Preferences.getPrefBoolean("prefDownDifferentialBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //sync_freq & optimal_freq
        if (!Preferences.getPrefString("prefDeviceName").contains("HTC_One_m")) {
            // Reached only when the stored "prefDeviceName" preference does not contain the
            // substring tested above; otherwise the sync_freq and optimal_freq rows are left out
            // even if their nodes exist.
            if (nodeHelper.fileExists(tunablesPath + "sync_freq")) {
                OptionItem item = new OptionItem();
                item.setType(1);
                item.setId(-78);
                item.setTitle("sync_freq");
                String rawValue = valueReader.readFirstLine(tunablesPath + "sync_freq");
                String formattedValue = nodeHelper.formatFrequency(rawValue);
                item.setSummary(formattedValue);
                item.setPrefKey("prefSyncFreqBoot");

                if (Preferences.getPrefBoolean("prefSyncFreqBoot")) {
                    item.setSaved(true);
                    item.setImage(R.drawable.ic_button_saved);
                } else {
                    item.setSaved(false);
                    item.setImage(R.drawable.ic_button_notsaved);
                }
                theList.add(item);
            }



            // Shares the device-name condition with sync_freq, so the two rows are always either
            // both eligible or both left out.
            if (nodeHelper.fileExists(tunablesPath + "optimal_freq")) {
                OptionItem item = new OptionItem();
                item.setType(1);
                item.setId(-79);
                item.setTitle("optimal_freq");
                String rawValue = valueReader.readFirstLine(tunablesPath + "optimal_freq");
                String formattedValue = nodeHelper.formatFrequency(rawValue);
                item.setSummary(formattedValue);
                item.setPrefKey("prefOptFreqBoot");

                if (Preferences.getPrefBoolean("prefOptFreqBoot")) {
                    item.setSaved(true);
                    item.setImage(R.drawable.ic_button_saved);
                } else {
                    item.setSaved(false);
                    item.setImage(R.drawable.ic_button_notsaved);
                }
                theList.add(item);
            }
        }

		//shortcut
		if (nodeHelper.fileExists(tunablesPath + "shortcut")) {
			OptionItem item = new OptionItem();
			item.setType(1);
			item.setId(-71);
			item.setTitle("shortcut");
				// Shows the raw value, but a tap on id -71 flips it through toggleBoot, so only
				// values toggleBoot accepts ever change when it is tapped.
				item.setSummary(valueReader.readFirstLine(tunablesPath + "shortcut"));
			item.setPrefKey("prefShortcutBoot");

            if (Preferences.getPrefBoolean("prefShortcutBoot")) {
               	item.setSaved(true);
               	item.setImage(R.drawable.ic_button_saved);
			   } else {
               	item.setSaved(false);
               	item.setImage(R.drawable.ic_button_notsaved);
            	}
			theList.add(item);
		}

        //freq_down_step_barriar
        if (nodeHelper.fileExists(tunablesPath + "freq_down_step_barriar")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-901);
            // The displayed title is spelled differently from the node name, which is still used
            // for both the path and the preference key.
            item.setTitle("freq_down_step_barrier");
            String rawValue = valueReader.readFirstLine(tunablesPath + "freq_down_step_barriar");
            // Formatted as a frequency because this node is edited with the single-frequency
            // picker, case -901.
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            item.setPrefKey("PREF_FREQ_DOWN_STEP_BARRIARBoot");

            if (Preferences.getPrefBoolean("PREF_FREQ_DOWN_STEP_BARRIARBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //freq_down_step
        if (nodeHelper.fileExists(tunablesPath + "freq_down_step")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-902);
            item.setTitle("freq_down_step");
            // Unlike its frequency neighbour, this node is shown raw and edited through the
            // numeric dialog.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "freq_down_step"));
            item.setPrefKey("PREF_FREQ_DOWN_STEPBoot");

            if (Preferences.getPrefBoolean("PREF_FREQ_DOWN_STEPBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //sampling_rate
        if (nodeHelper.fileExists(tunablesPath + "sampling_rate")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            // Id -903 opens the numeric dialog with key "PREF_SAMPLING_RATE", whose "Boot" variant
            // is the key set on this item.
            item.setId(-903);
            item.setTitle("sampling_rate");
            item.setSummary(valueReader.readFirstLine(tunablesPath + "sampling_rate"));
            item.setPrefKey("PREF_SAMPLING_RATEBoot");

            if (Preferences.getPrefBoolean("PREF_SAMPLING_RATEBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //sampling_down_factor
        if (nodeHelper.fileExists(tunablesPath + "sampling_down_factor")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-904);
            item.setTitle("sampling_down_factor");
            // Shown raw; onItemClick edits it through the numeric dialog.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "sampling_down_factor"));
            item.setPrefKey("PREF_SAMPLING_DOWN_FACTORBoot");

            if (Preferences.getPrefBoolean("PREF_SAMPLING_DOWN_FACTORBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //up_threshold_any_cpu_load
        if (nodeHelper.fileExists(tunablesPath + "up_threshold_any_cpu_load")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-906);
            item.setTitle("up_threshold_any_cpu_load");
            item.setSummary(valueReader.readFirstLine(tunablesPath + "up_threshold_any_cpu_load"));
            item.setPrefKey("PREF_UP_THRESHOLD_ANY_CPU_LOADBoot");

            if (Preferences.getPrefBoolean("PREF_UP_THRESHOLD_ANY_CPU_LOADBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //target_loads
        if (nodeHelper.fileExists(tunablesPath + "target_loads")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-907);
            item.setTitle("target_loads");
            // Shown exactly as read, including any separators in the node's first line; the
            // numeric dialog is used to edit it.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "target_loads"));
            item.setPrefKey("PREF_TARGET_LOADSBoot");

            if (Preferences.getPrefBoolean("PREF_TARGET_LOADSBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //timer_slack
        if (nodeHelper.fileExists(tunablesPath + "timer_slack")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-908);
            item.setTitle("timer_slack");
            // Shown raw; a tap opens the numeric dialog with key "PREF_TIMER_SLACK".
            item.setSummary(valueReader.readFirstLine(tunablesPath + "timer_slack"));
            item.setPrefKey("PREF_TIMER_SLACKBoot");

            if (Preferences.getPrefBoolean("PREF_TIMER_SLACKBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //hispeed_freq
        if (nodeHelper.fileExists(tunablesPath + "hispeed_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-910);
            item.setTitle("hispeed_freq");
            String rawValue = valueReader.readFirstLine(tunablesPath + "hispeed_freq");
            // Formatted because id -910 opens the frequency picker, whose choices come from cpu0's
            // available frequencies.
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            item.setPrefKey("PREF_HISPEED_FREQBoot");

            if (Preferences.getPrefBoolean("PREF_HISPEED_FREQBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //timer_rate
        if (nodeHelper.fileExists(tunablesPath + "timer_rate")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-911);
            item.setTitle("timer_rate");
            // Shown raw; the numeric dialog edits it.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "timer_rate"));
            item.setPrefKey("PREF_TIMER_RATEBoot");

            if (Preferences.getPrefBoolean("PREF_TIMER_RATEBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }
        //above_hispeed_delay
        if (nodeHelper.fileExists(tunablesPath + "above_hispeed_delay")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-912);
            item.setTitle("above_hispeed_delay");
            // Shown as read; the numeric dialog edits it with key "PREF_ABOVE_HISPEED_DELAY".
            item.setSummary(valueReader.readFirstLine(tunablesPath + "above_hispeed_delay"));
            item.setPrefKey("PREF_ABOVE_HISPEED_DELAYBoot");

            if (Preferences.getPrefBoolean("PREF_ABOVE_HISPEED_DELAYBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //boostpulse
        if (nodeHelper.fileExists(tunablesPath + "boostpulse")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-913);
            item.setTitle("boostpulse");
            // The current first line of the node is shown as the summary; editing goes through the
            // numeric dialog.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "boostpulse"));
            item.setPrefKey("PREF_BOOSTPULSEBoot");

            if (Preferences.getPrefBoolean("PREF_BOOSTPULSEBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //boostpulse_duration
        if (nodeHelper.fileExists(tunablesPath + "boostpulse_duration")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-914);
            item.setTitle("boostpulse_duration");
            // Shown raw and edited through the numeric dialog.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "boostpulse_duration"));
            item.setPrefKey("PREF_BOOSTPULSE_DURATIONBoot");

            if (Preferences.getPrefBoolean("PREF_BOOSTPULSE_DURATIONBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //go_hispeed_load
        if (nodeHelper.fileExists(tunablesPath + "go_hispeed_load")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-915);
            item.setTitle("go_hispeed_load");
            // Shown raw and edited through the numeric dialog with key "PREF_GO_HISPEED_LOAD".
            item.setSummary(valueReader.readFirstLine(tunablesPath + "go_hispeed_load"));
            item.setPrefKey("PREF_GO_HISPEED_LOADBoot");

            if (Preferences.getPrefBoolean("PREF_GO_HISPEED_LOADBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //input_boost_freq
        if (nodeHelper.fileExists(tunablesPath + "input_boost_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-916);
            item.setTitle("input_boost_freq");
            String rawValue = valueReader.readFirstLine(tunablesPath + "input_boost_freq");
            // Formatted because id -916 uses the single-frequency picker.
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            item.setPrefKey("PREF_INPUT_BOOST_FREQBoot");

            if (Preferences.getPrefBoolean("PREF_INPUT_BOOST_FREQBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //min_sample_time
        if (nodeHelper.fileExists(tunablesPath + "min_sample_time")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-917);
            item.setTitle("min_sample_time");
            // Shown raw and edited through the numeric dialog.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "min_sample_time"));
            item.setPrefKey("PREF_MIN_SAMPLE_TIMEBoot");

            if (Preferences.getPrefBoolean("PREF_MIN_SAMPLE_TIMEBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //up_threshold_any_cpu_freq
        if (nodeHelper.fileExists(tunablesPath + "up_threshold_any_cpu_freq")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-918);
            item.setTitle("up_threshold_any_cpu_freq");
            String rawValue = valueReader.readFirstLine(tunablesPath + "up_threshold_any_cpu_freq");
            // Formatted because id -918 uses the single-frequency picker.
            String formattedValue = nodeHelper.formatFrequency(rawValue);
            item.setSummary(formattedValue);
            item.setPrefKey("PREF_UP_THRESHOLD_ANY_CPU_FREQBoot");

            if (Preferences.getPrefBoolean("PREF_UP_THRESHOLD_ANY_CPU_FREQBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //down_threshold
        if (nodeHelper.fileExists(tunablesPath + "down_threshold")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-920);
            item.setTitle("down_threshold");
            // Shown raw; a tap opens the numeric dialog.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "down_threshold"));
            item.setPrefKey("PREF_DOWN_THRESHOLDBoot");

            if (Preferences.getPrefBoolean("PREF_DOWN_THRESHOLDBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //freq_step
        if (nodeHelper.fileExists(tunablesPath + "freq_step")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-921);
            item.setTitle("freq_step");
            // Shown raw; it is edited through the numeric dialog even though it is a step value
            // rather than a single listed frequency.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "freq_step"));
            item.setPrefKey("PREF_FREQ_STEPBoot");

            if (Preferences.getPrefBoolean("PREF_FREQ_STEPBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

        //boost
        if (nodeHelper.fileExists(tunablesPath + "boost")) {
            OptionItem item = new OptionItem();
            item.setType(1);
            item.setId(-922);
            item.setTitle("boost");
            // Shown raw; id -922 opens the numeric dialog rather than toggleBoot.
            item.setSummary(valueReader.readFirstLine(tunablesPath + "boost"));
            item.setPrefKey("PREF_BOOSTBoot");

            if (Preferences.getPrefBoolean("PREF_BOOSTBoot")) {
                item.setSaved(true);
                item.setImage(R.drawable.ic_button_saved);
            } else {
                item.setSaved(false);
                item.setImage(R.drawable.ic_button_notsaved);
            }
            theList.add(item);
        }

		// Items are in insertion order, so the order of the blocks above is the order in which
		// rows appear after the heading.
		return theList;
	}

	/**
	 * Shows cpu0's available frequencies as a single-choice list with no confirm button. Picking
	 * an entry hands its position to GovernorFreqChoiceListener together with the matching raw
	 * values, key and node path.
	 */
	private void showFreqDialog(final String key, final String prefPath) {
		AlertDialog.Builder dialog = new AlertDialog.Builder (GovernorActivity.this);
		dialog.setTitle(getString(R.string.select_frequency));
		dialog.setNegativeButton(R.string.cancel, null);
		// Read from cpu0 only, so every node edited here is offered cpu0's frequency table.
		String[] freqs = nodeHelper.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 1, 0);
		// The same file is read with different arguments; the first array is shown and this one is
		// passed to the listener. A tap at position i therefore relies on both arrays listing the
		// file's entries in the same order.
		final String[] values = nodeHelper.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 0, 0);

		// setItems dismisses the dialog on a tap, so the listener's choice takes effect at once
		// without a positive button.
		dialog.setItems(freqs, new GovernorFreqChoiceListener(this, values, key, prefPath));

		final AlertDialog dialog1 = dialog.create();
		dialog1.show();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			shellHelper.setDialogTitleColor(dialog1, getResources().getColor(R.color.blueapptheme_color));
		}
	}

	/**
	 * Edits a node holding up to four comma-separated frequencies with one spinner per part; the
	 * spinners past the node's parts are hidden.
	 */
	private void showMultiFreqDialog(final String key, final String prefPath) {
		LayoutInflater li = getLayoutInflater();
		final View layout = li.inflate(R.layout.multi_freq_selection, null);
		Spinner spinner1 = (Spinner) layout.findViewById(R.id.freq1);
		Spinner spinner2 = (Spinner) layout.findViewById(R.id.freq2);
		Spinner spinner3 = (Spinner) layout.findViewById(R.id.freq3);
		Spinner spinner4 = (Spinner) layout.findViewById(R.id.freq4);
		// Labels fill the shared adapter, while the raw values are used below for matching and are
		// handed to every spinner listener.
		String[] freqs = nodeHelper.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 1, 0);
		String[] values = nodeHelper.readFileValues("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies", 0, 0);
		// One adapter backs all four spinners, so every part of the node offers the same cpu0
		// frequency list.
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, freqs);
		spinner1.setAdapter(adp);
		spinner2.setAdapter(adp);
		spinner3.setAdapter(adp);
		spinner4.setAdapter(adp);
		// Read before any spinner listener is attached and kept unchanged for the cancel handler.
		String PreferenceValue = valueReader.readFirstLine(prefPath);
		String[] storedValues = PreferenceValue.split(",");

		// index follows the position in values, which matches the adapter position only if values
		// and freqs list the file's entries in the same order.
		int index = 0;
		for (String value : values) {
			// Each part is selected by exact string match against the raw values. For "1026000,0",
			// spinner1 moves to the index of "1026000" and spinner2 to the index of "0". A part
			// that matches no entry leaves its spinner at position 0.
			if (value.equals(storedValues[0])) {
				spinner1.setSelection(index);
			}
			if (storedValues.length > 1 && value.equals(storedValues[1])) {
				spinner2.setSelection(index);
			}
			if (storedValues.length > 2 && value.equals(storedValues[2])) {
				spinner3.setSelection(index);
			}
			if (storedValues.length > 3 && value.equals(storedValues[3])) {
				spinner4.setSelection(index);
			}
			index++;
		}
		// Spinners three and four stay hidden when the node has fewer parts. Spinner two is never
		// hidden, since this dialog is opened only for values that contain a comma.
		if (storedValues.length < 3) spinner3.setVisibility(View.GONE);
		if (storedValues.length < 4) spinner4.setVisibility(View.GONE);

		// Spinners two to four each rewrite only their own part of the node; the first spinner's
		// choice is written as the whole value.
		spinner1.setOnItemSelectedListener(new SpinnerSelectListener(this, values, prefPath));
		// Listeners are attached only after the selections above, so positioning the spinners does
		// not pass through these handlers while the dialog is being set up.
		spinner2.setOnItemSelectedListener(new SecondFieldSpinnerListener(this, prefPath, values));
		spinner3.setOnItemSelectedListener(new ThirdFieldSpinnerListener(this, prefPath, values));
		spinner4.setOnItemSelectedListener(new FourthFieldSpinnerListener(this, prefPath, values));

		// The positive button gets the key and path, while the negative one also gets
		// PreferenceValue, the node's value from before the dialog opened. This matters because
		// the spinner listeners above rewrite parts of the node as selections change.
		AlertDialog.Builder builder = new AlertDialog.Builder(GovernorActivity.this);
		builder.setTitle(getString(R.string.select_frequencies))
				.setView(layout)
				.setPositiveButton(getString(R.string.ok), new BootValueClickListener(this, key, prefPath))
				.setNegativeButton(R.string.cancel, new SaveAndApplyClickListener(this, PreferenceValue, prefPath, key));
		AlertDialog dialog1 = builder.create();
		dialog1.show();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			shellHelper.setDialogTitleColor(dialog1, getResources().getColor(R.color.blueapptheme_color));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Sets up the list, the swipe container and the scroll listener, then derives tunablesPath
	 * from cpu0's governor. The order matters: applyPermissions and refreshList both use
	 * tunablesPath, so they must run after it is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_governor);
		setTitle(getString(R.string.cpu_gov_options_title));
		getActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list);
		// Starts empty, so the screen shows no rows until a load completes.
		adapter = new SettingsAdapter(this, new ArrayList());
        listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.gov_swipe_container);
        swipeContainer.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed,
                android.R.color.holo_blue_dark, android.R.color.black);
        // Both listeners receive this activity.
        swipeContainer.setOnRefreshListener(new GovernorRefreshListener(this));
        listView.setOnScrollListener(new GovernorScrollListener(this));

        // Only cpu0's governor is read. For example, "ondemand" gives tunablesPath
        // "/sys/devices/system/cpu/cpufreq/ondemand/".
        governorName = valueReader.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
        tunablesPath = "/sys/devices/system/cpu/cpufreq/" + governorName + "/";

        // Runs before the first refresh, so the nodes the list reads have already had their modes
        // changed.
        applyPermissions();
		refreshList();
	}

	/**
	 * Routes a tap by the item's id to toggleBoot or one of the three dialogs. Each case passes
	 * the editor key and the same node path the list built the item from, and ids that match no
	 * case, such as a row without a handler, do nothing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		OptionItem option = (OptionItem) adapter.getItem(position);
		switch (option.getId()) {

            case -70:
                // These nodes are flipped directly with no dialog, and the key passed here plus
                // "Boot" is the flag that marks the row saved.
                toggleBoot("prefGBoost", tunablesPath + "gboost");
                break;

            case -71:
                toggleBoot("prefShortcut", tunablesPath + "shortcut");
                break;

            // The dialog is chosen from the node's content at tap time. For example, "1026000,0"
            // opens the multi-frequency dialog with two parts, while "1026000" opens the single
            // picker; both are given the same key and path.
            case -72:
                // comma-separated values hold one frequency per CPU
                if (valueReader.readFirstLine(tunablesPath + "input_event_min_freq").contains(",")) {
                    showMultiFreqDialog("prefInputMinFreq", tunablesPath + "input_event_min_freq");
                } else {
                    showFreqDialog("prefInputMinFreq", tunablesPath + "input_event_min_freq");
                }
                break;

            case -73:
                showValueDialog("prefInputTimeout", tunablesPath + "input_event_timeout");
                break;

            case -74:
                showValueDialog("prefUISamplingRate", tunablesPath + "ui_sampling_rate");
                break;

            case -75:
                // two_phase_freq is handled the same way as input_event_min_freq: a comma in its
                // current value selects the multi-frequency dialog.
                if (valueReader.readFirstLine(tunablesPath + "two_phase_freq").contains(",")) {
                    showMultiFreqDialog("prefTwoPhaseFreq", tunablesPath + "two_phase_freq");
                } else {
                    showFreqDialog("prefTwoPhaseFreq", tunablesPath + "two_phase_freq");
                }
                break;

            case -76:
                showValueDialog("prefUpThreshold", tunablesPath + "up_threshold");
                break;

            case -77:
                showValueDialog("prefDownDifferential", tunablesPath + "down_differential");
                break;

            case -78:
                // Opens the single-frequency picker for sync_freq; this row exists only when the
                // device-name condition in buildTunableList allowed it.
                showFreqDialog("prefSyncFreq", tunablesPath + "sync_freq");
                break;

            case -79:
                showFreqDialog("prefOptFreq", tunablesPath + "optimal_freq");
                break;

            case -900:
                showValueDialog("PREF_SAMPLING_RATE_MIN", tunablesPath + "sampling_rate_min");
                break;

            case -901:
                // The path keeps the node's own spelling, matching the path used in
                // buildTunableList, not the displayed title.
                showFreqDialog("PREF_FREQ_DOWN_STEP_BARRIAR", tunablesPath + "freq_down_step_barriar");
                break;

            case -902:
                showValueDialog("PREF_FREQ_DOWN_STEP", tunablesPath + "freq_down_step");
                break;

            case -903:
                showValueDialog("PREF_SAMPLING_RATE", tunablesPath + "sampling_rate");
                break;

            case -904:
                showValueDialog("PREF_SAMPLING_DOWN_FACTOR", tunablesPath + "sampling_down_factor");
                break;

            case -906:
                showValueDialog("PREF_UP_THRESHOLD_ANY_CPU_LOAD", tunablesPath + "up_threshold_any_cpu_load");
                break;

            case -907:
                // Uses the numeric dialog with key "PREF_TARGET_LOADS", so input is limited to
                // digits.
                showValueDialog("PREF_TARGET_LOADS", tunablesPath + "target_loads");
                break;

            case -908:
                showValueDialog("PREF_TIMER_SLACK", tunablesPath + "timer_slack");
                break;

            case -910:
                showFreqDialog("PREF_HISPEED_FREQ", tunablesPath + "hispeed_freq");
                break;

            case -911:
                showValueDialog("PREF_TIMER_RATE", tunablesPath + "timer_rate");
                break;

            case -912:
                showValueDialog("PREF_ABOVE_HISPEED_DELAY", tunablesPath + "above_hispeed_delay");
                break;

            case -913:
                showValueDialog("PREF_BOOSTPULSE", tunablesPath + "boostpulse");
                break;

            case -914:
                showValueDialog("PREF_BOOSTPULSE_DURATION", tunablesPath + "boostpulse_duration");
                break;

            case -915:
                showValueDialog("PREF_GO_HISPEED_LOAD", tunablesPath + "go_hispeed_load");
                break;

            case -916:
                showFreqDialog("PREF_INPUT_BOOST_FREQ", tunablesPath + "input_boost_freq");
                break;

            case -917:
                showValueDialog("PREF_MIN_SAMPLE_TIME", tunablesPath + "min_sample_time");
                break;

            case -918:
                showFreqDialog("PREF_UP_THRESHOLD_ANY_CPU_FREQ", tunablesPath + "up_threshold_any_cpu_freq");
                break;

            case -920:
                showValueDialog("PREF_DOWN_THRESHOLD", tunablesPath + "down_threshold");
                break;

            case -921:
                showValueDialog("PREF_FREQ_STEP", tunablesPath + "freq_step");
                break;

            case -922:
                showValueDialog("PREF_BOOST", tunablesPath + "boost");
                break;

            case -923:
                // The key "PREF_INPUT_MIN_FREQ2" keeps this node's stored value apart from
                // "prefInputMinFreq", which case -72 uses for input_event_min_freq.
                showFreqDialog("PREF_INPUT_MIN_FREQ2", tunablesPath + "input_min_freq");
                break;

            case -924:
                showFreqDialog("PREF_GBOOST_MIN_FREQ", tunablesPath + "gboost_min_freq");
                break;

            case -925:
                showFreqDialog("PREF_MAX_SCREEN_OFF_FREQ", tunablesPath + "max_screen_off_freq");
                break;

            case -926:
                // The mixed-case key "prefActiveFloorFreq" matches the item's
                // "prefActiveFloorFreqBoot" flag once "Boot" is appended.
                showFreqDialog("prefActiveFloorFreq", tunablesPath + "active_floor_freq");
                break;
		}
	}

	/**
	 * Handles long presses by item id; only id -37 has a case, and it shows a short toast.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		OptionItem option = (OptionItem) adapter.getItem(position);
		switch (option.getId()) {
			case -37:
				Toast.makeText(this, "This is how you change doubletap2wake ", Toast.LENGTH_SHORT).show();
				break;

		}
		// Returning true marks every long press as consumed, so a long press never also triggers
		// onItemClick.
		return true;
	}

	/**
	 * Handles the action-bar home button enabled in onCreate and passes every other item to the
	 * superclass.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				// navigateUpFromSameTask returns to the parent activity declared for this activity
				// rather than simply finishing it.
				NavUtils.navigateUpFromSameTask(this);
				return true;

			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}

	/**
	 * Reloads the list each time the activity returns to the foreground. On first launch this
	 * follows the refresh already started in onCreate, so two load tasks are started.
	 */
	@Override	
	public void onResume() {
		super.onResume();
        // Because toggleBoot and the dialogs write straight to the nodes, a reload here shows
        // values as they now read from sysfs.
        refreshList();
	}	

}
