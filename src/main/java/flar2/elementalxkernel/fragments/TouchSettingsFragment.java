/*
 * Lists the kernel's touch-wake and gesture switches, reading each current value from a sysfs node
 * and changing nodes when rows are tapped. onCreateView resolves the device-specific node paths
 * with findPaths, then refreshList starts a TouchListLoadTask on this fragment, and
 * buildSettingsList produces rows only for nodes that exist. A tap is dispatched on the row's
 * negative id either to toggleBootSetting, which moves a node to its next value in place, or to
 * one of the show...Dialog methods, whose listener objects are constructed with this fragment.
 * Each manual toggle clears the matching "...Boot" preference, and the boolean under each row's
 * prefKey picks its checked state and saved or not-saved icon. On first run a two-step
 * ShowcaseView tutorial dims the list and locks orientation.
 */
package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import flar2.elementalxkernel.MainApp;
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

public class TouchSettingsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Application context from MainApp, assigned in onCreateView; every label, summary and toast
     * in this class resolves its strings through it, so it must be set before any list build or
     * click handling.
     */
    private Context context;
    /**
     * Used only to recolour dialog titles on releases before Lollipop.
     */
    private SystemUtils dialogTinter = new SystemUtils();
    /**
     * Device label read from preferences in onCreateView and compared with string resources to
     * choose which rows, summaries and dialogs apply; buildSettingsList and onItemClick both call
     * equals on it, so it has to be assigned before either runs.
     */
    private String deviceName;
    /**
     * Assigned by findPaths from sweep2wakeIndex and null until then; buildSettingsList,
     * showSweep2WakeDialog and the sweep summaries read it.
     */
    private String sweep2wakePath;
    String doubleTap2wakePath;
    private String pocketPath;
    /**
     * All node reads and writes go through this helper, and every readFirstLine result is compared
     * as an exact string such as "0", "Y" or "AUTO", so a value with different case or spacing
     * matches no branch.
     */
    SysfsController sysFileHelper = new SysfsController();
    /**
     * Decides which rows exist: most rows and several click branches are gated on fileExists for a
     * node path.
     */
    private ShellUtils fileChecker = new ShellUtils();
    ListView listView;
    SettingsAdapter adapter;
    SwipeRefreshLayout swipeContainer;
    /**
     * First tutorial step, built only when the first-run flag is set; otherwise it stays null, as
     * does bootShowcase.
     */
    ShowcaseView settingsShowcase;
    ShowcaseView bootShowcase;
    /**
     * Used as an index into both PathTable.sweep2wakePaths and PathTable.pocketPaths, so both
     * tables need an entry at any value findPaths can produce.
     */
    int sweep2wakeIndex = 0;
    /**
     * Index into PathTable.doubletap2wakePaths; in the generic device group of buildSettingsList
     * the value 3 selects the layout that reads OFF and ON as disabled.
     */
    int doubleTapIndex = 0;

    /**
     * Resolves the three node paths from PathTable and also stores both indexes in preferences, so
     * code holding only preferences can rebuild the same paths; the pocket case in onItemClick
     * reads prefs2wPath back. The pocket path reuses the sweep2wake index, e.g. an index of 2
     * yields sweep2wakePaths[2] and pocketPaths[2]. An index beyond either table's length throws
     * ArrayIndexOutOfBoundsException here, before any row is built.
     */
    private void findPaths() {
        sweep2wakeIndex = sysFileHelper.findExistingIndex(PathTable.sweep2wakePaths);
        doubleTapIndex = sysFileHelper.findExistingIndex(PathTable.doubletap2wakePaths);

        Preferences.putPrefInt("prefs2wPath", sweep2wakeIndex);
        Preferences.putPrefInt("prefdt2wPath", doubleTapIndex);
        sweep2wakePath = PathTable.sweep2wakePaths[sweep2wakeIndex];
        doubleTap2wakePath = PathTable.doubletap2wakePaths[doubleTapIndex];
        pocketPath = PathTable.pocketPaths[sweep2wakeIndex];
    }

    /**
     * Moves one node to its next value and stores the written string under key, following a fixed
     * cycle: 0 to 1, 1 to 0, Y to N, N to Y, OFF or ON to AUTO, and AUTO to OFF. Each branch
     * rereads the node instead of reusing one read. Any other first line writes nothing and stores
     * nothing, but the Boot flag is still cleared and the list still reloads.
     */
    private void toggleBootSetting(String key, String file) {
        // Clearing key + "Boot" makes the row show the not-saved icon after the reload, because
        // buildSettingsList reads that same flag; e.g. key prefS2W clears prefS2WBoot, which is
        // the sweep row's prefKey.
        Preferences.putPrefBoolean(key + "Boot", false);
        if (sysFileHelper.readFirstLine(file).equals("0")) {
            sysFileHelper.writeSysfs("1", file);
            Preferences.putPrefString(key, "1");
        } else if (sysFileHelper.readFirstLine(file).equals("1")) {
            sysFileHelper.writeSysfs("0", file);
            Preferences.putPrefString(key, "0");
        } else if (sysFileHelper.readFirstLine(file).equals("Y")) {
            sysFileHelper.writeSysfs("N", file);
            Preferences.putPrefString(key, "N");
        } else if (sysFileHelper.readFirstLine(file).equals("N")) {
            sysFileHelper.writeSysfs("Y", file);
            Preferences.putPrefString(key, "Y");
        } else if (sysFileHelper.readFirstLine(file).equals("OFF") || sysFileHelper.readFirstLine(file).equals("ON")) {
            sysFileHelper.writeSysfs("AUTO", file);
            Preferences.putPrefString(key, "AUTO");
        } else if (sysFileHelper.readFirstLine(file).equals("AUTO")) {
            sysFileHelper.writeSysfs("OFF", file);
            Preferences.putPrefString(key, "OFF");
        }
        // Reloads the rows so the summary reflects the value just written.
        refreshList();
    }

    /**
     * Each call starts a new TouchListLoadTask over this fragment. onCreateView and onResume both
     * call it, so the first display starts two loads, and each toggle starts one more.
     */
    final void refreshList() {
        new TouchListLoadTask(this).execute();
    }

    /**
     * Offers three double-tap modes whose labels match the summaries buildSettingsList shows for
     * 0, 1 and any other value when deviceName matches the nexus5 or htc_one_m7 string;
     * DoubleTapWakeListener receives the chosen position.
     */
    private void showDoubleTapDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        dbuilder.setTitle(context.getString(R.string.doubletap2wake));
        // A null listener on the negative button lets the dialog simply dismiss itself, leaving
        // the node as it was.
        dbuilder.setNegativeButton(R.string.cancel, null);
        dbuilder.setItems(new String[]{context.getString(R.string.disabled), context.getString(R.string.enabled_bottom_screen), context.getString(R.string.enabled_full_screen)},
                new DoubleTapWakeListener(this));

        AlertDialog alert = dbuilder.create();
        alert.show();
        // Before Lollipop the title colour is set by hand to the app theme colour after show;
        // later releases skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Multi-choice dialog over a direction bitmask in which bit 1 is right, 2 left, 4 up and 8
     * down, in the same order as the options. The node's current value pre-checks the boxes, e.g.
     * 5 (1 | 4) checks right and up, and 0 checks none.
     */
    private void showSweep2WakeDialog() {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getActivity());
        mbuilder.setTitle(context.getString(R.string.sweep2wake));
        mbuilder.setNegativeButton(R.string.cancel, null);

        final CharSequence[] options = {context.getString(R.string.sweep_right), context.getString(R.string.sweep_left),
                context.getString(R.string.sweep_up), context.getString(R.string.sweep_down)};

        boolean[] isChecked = {false, false, false, false};
        // The node must hold a decimal integer; any other text makes parseInt throw
        // NumberFormatException before the dialog opens.
        int setting = Integer.parseInt(sysFileHelper.readFirstLine(sweep2wakePath));

        if ((setting & 1) == 1) {
            isChecked[0] = true;
        }
        if ((setting & 2) == 2) {
            isChecked[1] = true;
        }
        if ((setting & 4) == 4) {
            isChecked[2] = true;
        }
        if ((setting & 8) == 8) {
            isChecked[3] = true;
        }

        // The same isChecked array goes to both MultiChoiceListener and Sweep2WakeListener, so
        // ticks made in the dialog are visible to the OK handler through that shared array.
        mbuilder.setMultiChoiceItems(options, isChecked, new MultiChoiceListener(this, isChecked));
        mbuilder.setPositiveButton(R.string.okay, new Sweep2WakeListener(this, isChecked));

        AlertDialog alert = mbuilder.create();
        alert.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Both label sets put disabled first and fill four positions, and both use
     * Sweep2SleepListener, so the listener receives positions 0 to 3 whichever set is shown; a
     * deviceName equal to the nexus9 string swaps direction labels for orientation labels,
     * matching the summaries built for 1, 2 and 3.
     */
    private void showSweep2SleepDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        dbuilder.setTitle(context.getString(R.string.sweep2sleep));
        dbuilder.setNegativeButton(R.string.cancel, null);
        if (deviceName.equals(context.getString(R.string.nexus9))) {
            dbuilder.setItems(new String[]{context.getString(R.string.disabled), context.getString(R.string.portrait_mode), context.getString(R.string.landscape_mode),
                            context.getString(R.string.portrait_landscape_modes)},
                    new Sweep2SleepListener(this));
        } else {
            dbuilder.setItems(new String[]{context.getString(R.string.disabled), context.getString(R.string.sweep_right), context.getString(R.string.sweep_left),
                            context.getString(R.string.sweep_both)},
                    new Sweep2SleepListener(this));
        }

        AlertDialog alert = dbuilder.create();
        alert.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * The labels follow the doubletap2sleep summaries in buildSettingsList: disabled first, then
     * the back, home and recents buttons, which that method shows for values 1, 2 and 3.
     */
    private void showDoubleTap2SleepDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        dbuilder.setTitle(context.getString(R.string.doubletap2sleep));
        dbuilder.setNegativeButton(R.string.cancel, null);
        dbuilder.setItems(new String[]{context.getString(R.string.disabled), context.getString(R.string.dt_back_button), context.getString(R.string.dt_home_button),
                        context.getString(R.string.dt_recents_button)},
                new DoubleTap2SleepListener(this));

        AlertDialog alert = dbuilder.create();
        alert.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Used for htc_one_s double-tap rows; the four button labels line up with that device's
     * summaries for 0, 1, 2 and any other value.
     */
    private void showDoubleTap2WakeHtcDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        dbuilder.setTitle(context.getString(R.string.doubletap2wake));
        dbuilder.setNegativeButton(R.string.cancel, null);
        dbuilder.setItems(new String[]{context.getString(R.string.disabled), context.getString(R.string.dt_back_button), context.getString(R.string.dt_home_button),
                        context.getString(R.string.dt_recents_button)},
                new DoubleTapWakeHtcListener(this));

        AlertDialog alert = dbuilder.create();
        alert.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Three choices for the htc_one_s sweep row, lining up with its summaries for 0, 1 and any
     * other value.
     */
    private void showSweep2WakeHtcDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        dbuilder.setTitle(context.getString(R.string.sweep2wake));
        dbuilder.setNegativeButton(R.string.cancel, null);
        dbuilder.setItems(new String[]{context.getString(R.string.disabled), context.getString(R.string.sweep_wake_and_sleep), context.getString(R.string.sweep2sleep_only)},
                new Sweep2WakeHtcListener(this));

        AlertDialog alert = dbuilder.create();
        alert.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Lists both orientations first, then portrait only, then landscape only; OrientationListener
     * receives the chosen position.
     */
    private void showSweep2SleepOrientationDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        dbuilder.setTitle(context.getString(R.string.sweep2sleep_options));
        dbuilder.setNegativeButton(R.string.cancel, null);

        dbuilder.setItems(new String[]{context.getString(R.string.portrait_landscape_modes), context.getString(R.string.portrait_mode), context.getString(R.string.landscape_mode)},
                new OrientationListener(this));

        AlertDialog alert = dbuilder.create();
        alert.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Prompts for a number for the wake timeout node. The node's current first line is only the
     * hint, so the field itself starts empty, and WakeTimeoutListener receives the EditText to
     * read on OK.
     */
    private void showWakeTimeoutDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        dbuilder.setTitle(context.getString(R.string.wake_timeout_title));
        dbuilder.setMessage(context.getString(R.string.wake_timeout_summary));
        dbuilder.setNegativeButton(R.string.cancel, null);

        final EditText mEditText = new EditText(getActivity());
        dbuilder.setView(mEditText);
        mEditText.setHint(sysFileHelper.readFirstLine("/sys/android_touch/wake_timeout"));
        // TYPE_CLASS_NUMBER brings up a numeric keyboard for the field.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        dbuilder.setPositiveButton(R.string.okay, new WakeTimeoutListener(this, mEditText));

        AlertDialog alert = dbuilder.create();
        // The soft input mode is set on the window before show so the keyboard opens together with
        // the dialog instead of waiting for a tap on the field.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alert.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogTinter.setDialogTitleColor(alert, getResources().getColor(R.color.blueapptheme_color));
        }
    }

    /**
     * Builds the rows in display order: a wake header, then one of three device groups, then
     * optional rows each gated on its node existing. Clickable rows use view type 1 and a negative
     * id that onItemClick switches on, while headers use type 0 and get no id. Each setting row
     * records its "...Boot" prefKey and takes its checked state and icon from that boolean.
     * Summaries come from fresh node reads, so the method performs many file reads and needs
     * findPaths, context and deviceName to have run first.
     */
    final List buildSettingsList() {

        List mOptionsList = new ArrayList();
        OptionItem mOptionItem;
        // blank is set true only in the htc_one_s and generic groups when their first node is
        // missing; most later blocks that add a row set it back to false, and if it is still true
        // at the end a placeholder row is appended.
        boolean blank = false;

        mOptionItem = new OptionItem();
        mOptionItem.setViewType(0);
        mOptionItem.setTitle(context.getString(R.string.wake_options_header));
        mOptionsList.add(mOptionItem);

        // Group one applies whenever the wake_gestures node exists, before deviceName is consulted
        // to pick a group.
        if (fileChecker.fileExists("/sys/android_touch/wake_gestures")) {
            // The master wake-gestures switch row appears only when deviceName matches htc_one_m8
            // or the release is older than Lollipop.
            if (deviceName.equals(context.getString(R.string.htc_one_m8)) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-30);
            mOptionItem.setTitle(context.getString(R.string.wake_gestures));
            if (sysFileHelper.readFirstLine("/sys/android_touch/wake_gestures").equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(context.getString(R.string.enabled));
            }

            mOptionItem.setPrefKey("prefWGBoot");
            if (Preferences.getPrefBoolean("prefWGBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            }

            if (fileChecker.fileExists(doubleTap2wakePath)) {
                mOptionItem = new OptionItem();
                mOptionItem.setViewType(1);
                mOptionItem.setId(-37);
                mOptionItem.setTitle(context.getString(R.string.doubletap2wake));
                // Value 0 reads as disabled; 1 reads as bottom-screen on nexus5 and htc_one_m7 and
                // as plain enabled elsewhere; any other value is shown as full-screen.
                if (sysFileHelper.readFirstLine(doubleTap2wakePath).equals("0")) {
                    mOptionItem.setSummary(context.getString(R.string.disabled));
                } else if (sysFileHelper.readFirstLine(doubleTap2wakePath).equals("1")) {
                    if (deviceName.equals(context.getString(R.string.nexus5)) || deviceName.equals(context.getString(R.string.htc_one_m7))) {
                        mOptionItem.setSummary(context.getString(R.string.enabled_bottom_screen));
                    } else {
                        mOptionItem.setSummary(context.getString(R.string.enabled));
                    }
                } else {
                    mOptionItem.setSummary(context.getString(R.string.enabled_full_screen));
                }

                mOptionItem.setPrefKey("prefDT2WBoot");
                if (Preferences.getPrefBoolean("prefDT2WBoot")) {
                    mOptionItem.setChecked(true);
                    mOptionItem.setIconRes(R.drawable.ic_button_saved);
                } else {
                    mOptionItem.setChecked(false);
                    mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                }
                mOptionsList.add(mOptionItem);
            }

            if (fileChecker.fileExists(sweep2wakePath)) {
                mOptionItem = new OptionItem();
                mOptionItem.setViewType(1);
                mOptionItem.setId(-36);
                mOptionItem.setTitle(context.getString(R.string.sweep2wake));
                if (sysFileHelper.readFirstLine(sweep2wakePath).equals("0")) {
                    mOptionItem.setSummary(context.getString(R.string.disabled));
                } else {
                    // Nonzero values are decoded as the same bitmask the sweep dialog edits, e.g.
                    // 6 gives left and up. The list's toString form is "[a, b]" and the substring
                    // drops the brackets; a value with none of the four low bits set, such as 16,
                    // leaves an empty summary. Non-numeric text makes parseInt throw.
                    int setting = Integer.parseInt(sysFileHelper.readFirstLine(sweep2wakePath));
                        List settings = new ArrayList();

                        if ((setting & 1) == 1) {
                            settings.add(context.getString(R.string.right));
                        }
                        if ((setting & 2) == 2) {
                            settings.add(context.getString(R.string.left));
                        }
                        if ((setting & 4) == 4) {
                            settings.add(context.getString(R.string.up));
                        }
                        if ((setting & 8) == 8) {
                            settings.add(context.getString(R.string.down));
                        }
                    String str = settings.toString();
                    str = str.substring(1, str.length()-1);
                    mOptionItem.setSummary(str);
                }

                mOptionItem.setPrefKey("prefS2WBoot");
                if (Preferences.getPrefBoolean("prefS2WBoot")) {
                    mOptionItem.setChecked(true);
                    mOptionItem.setIconRes(R.drawable.ic_button_saved);
                } else {
                    mOptionItem.setChecked(false);
                    mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                }
                mOptionsList.add(mOptionItem);
            }

            // In this group the sweep2sleep row is added without a fileExists check on its node.
            // Its summary maps 3 to both directions, 2 to left, 1 to right (plain enabled on
            // nexus7), and anything else to disabled.
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-35);
            mOptionItem.setTitle(context.getString(R.string.sweep2sleep));
            mOptionItem.setSummary(sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep"));
            if (sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep").equals("3")) {
                mOptionItem.setSummary(context.getString(R.string.enabled_both));
            } else if (sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep").equals("2")) {
                mOptionItem.setSummary(context.getString(R.string.enabled_left));
            } else if (sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep").equals("1")) {
                if (deviceName.equals(context.getString(R.string.nexus7))) {
                    mOptionItem.setSummary(context.getString(R.string.enabled));
                } else {
                    mOptionItem.setSummary(context.getString(R.string.enabled_right));
                }
            } else mOptionItem.setSummary(context.getString(R.string.disabled));

            mOptionItem.setPrefKey("prefS2SBoot");
            if (Preferences.getPrefBoolean("prefS2SBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;

        } else if (deviceName.equals(context.getString(R.string.htc_one_s))) {
            if (fileChecker.fileExists(doubleTap2wakePath)) {
                mOptionItem = new OptionItem();
                mOptionItem.setViewType(1);
                mOptionItem.setId(-37);
                mOptionItem.setTitle(context.getString(R.string.doubletap2wake));
                if (sysFileHelper.readFirstLine(doubleTap2wakePath).equals("0")) {
                    mOptionItem.setSummary(context.getString(R.string.disabled));
                } else if (sysFileHelper.readFirstLine(doubleTap2wakePath).equals("1")) {
                    mOptionItem.setSummary(context.getString(R.string.enabled_back_button));
                } else if (sysFileHelper.readFirstLine(doubleTap2wakePath).equals("2")) {
                    mOptionItem.setSummary(context.getString(R.string.enabled_home_button));
                } else {
                    mOptionItem.setSummary(context.getString(R.string.enabled_recents_button));
                }

                mOptionItem.setPrefKey("prefDT2WBoot");
                if (Preferences.getPrefBoolean("prefDT2WBoot")) {
                    mOptionItem.setChecked(true);
                    mOptionItem.setIconRes(R.drawable.ic_button_saved);
                } else {
                    mOptionItem.setChecked(false);
                    mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                }
                mOptionsList.add(mOptionItem);
                blank = false;

            } else blank = true;

            if (fileChecker.fileExists(sweep2wakePath)) {
                mOptionItem = new OptionItem();
                mOptionItem.setViewType(1);
                mOptionItem.setId(-36);
                mOptionItem.setTitle(context.getString(R.string.sweep2wake));
                if (sysFileHelper.readFirstLine(sweep2wakePath).equals("0")) {
                    mOptionItem.setSummary(context.getString(R.string.disabled));
                } else if (sysFileHelper.readFirstLine(sweep2wakePath).equals("1")) {
                    mOptionItem.setSummary(context.getString(R.string.enabled_s2w_s2s));
                } else {
                    mOptionItem.setSummary(context.getString(R.string.enabled_s2s_only));
                }

                mOptionItem.setPrefKey("prefS2WBoot");
                if (Preferences.getPrefBoolean("prefS2WBoot")) {
                    mOptionItem.setChecked(true);
                    mOptionItem.setIconRes(R.drawable.ic_button_saved);
                } else {
                    mOptionItem.setChecked(false);
                    mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                }
                mOptionsList.add(mOptionItem);
                blank = false;
            }
        } else {

            // Group three, for other devices: nexus9 and nexus6 get the bitmask sweep row plus a
            // sweep2sleep row, while the rest get a plain on/off sweep row.
            if (fileChecker.fileExists(sweep2wakePath)) {
                if (deviceName.equals(context.getString(R.string.nexus9)) || deviceName.equals(context.getString(R.string.nexus6))) {
                    mOptionItem = new OptionItem();
                    mOptionItem.setViewType(1);
                    mOptionItem.setId(-36);
                    mOptionItem.setTitle(context.getString(R.string.sweep2wake));
                    if (sysFileHelper.readFirstLine(sweep2wakePath).equals("0")) {
                        mOptionItem.setSummary(context.getString(R.string.disabled));
                    } else {
                        // Same bitmask decoding as group one, e.g. 9 gives right and down; the
                        // node must hold an integer or parseInt throws.
                        int setting = Integer.parseInt(sysFileHelper.readFirstLine(sweep2wakePath));
                            List settings = new ArrayList();
                            if ((setting & 1) == 1) {
                                settings.add(context.getString(R.string.right));
                            }
                            if ((setting & 2) == 2) {
                                settings.add(context.getString(R.string.left));
                            }
                            if ((setting & 4) == 4) {
                                settings.add(context.getString(R.string.up));
                            }
                            if ((setting & 8) == 8) {
                                settings.add(context.getString(R.string.down));
                            }
                        String str = settings.toString();
                        str = str.substring(1, str.length()-1);
                        mOptionItem.setSummary(str);
                    }

                    mOptionItem.setPrefKey("prefS2WBoot");
                    if (Preferences.getPrefBoolean("prefS2WBoot")) {
                        mOptionItem.setChecked(true);
                        mOptionItem.setIconRes(R.drawable.ic_button_saved);
                    } else {
                        mOptionItem.setChecked(false);
                        mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                    }
                    mOptionsList.add(mOptionItem);

                    mOptionItem = new OptionItem();
                    mOptionItem.setViewType(1);
                    mOptionItem.setId(-35);
                    mOptionItem.setTitle(context.getString(R.string.sweep2sleep));
                    mOptionItem.setSummary(sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep"));
                    // On nexus9 the values 1, 2 and 3 are shown as portrait, landscape and both;
                    // on other devices as right, left and both; anything else is disabled.
                    if (sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep").equals("3")) {
                        if(deviceName.equals(context.getString(R.string.nexus9))) {
                            mOptionItem.setSummary(context.getString(R.string.enabled_portrait_landscape));
                        } else {
                            mOptionItem.setSummary(context.getString(R.string.enabled_both));
                        }
                    } else if (sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep").equals("2")) {
                        if(deviceName.equals(context.getString(R.string.nexus9))) {
                            mOptionItem.setSummary(context.getString(R.string.enabled_landscape));
                        } else {
                            mOptionItem.setSummary(context.getString(R.string.enabled_left));
                        }
                    } else if (sysFileHelper.readFirstLine("/sys/android_touch/sweep2sleep").equals("1")) {
                        if(deviceName.equals(context.getString(R.string.nexus9))) {
                            mOptionItem.setSummary(context.getString(R.string.enabled_portrait));
                        } else {
                            mOptionItem.setSummary(context.getString(R.string.enabled_right));
                        }
                    } else {
                        mOptionItem.setSummary(context.getString(R.string.disabled));
                    }
                    mOptionItem.setPrefKey("prefS2SBoot");
                    if (Preferences.getPrefBoolean("prefS2SBoot")) {
                        mOptionItem.setChecked(true);
                        mOptionItem.setIconRes(R.drawable.ic_button_saved);
                    } else {
                        mOptionItem.setChecked(false);
                        mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                    }
                    mOptionsList.add(mOptionItem);
                    blank = false;
                } else {
                    mOptionItem = new OptionItem();
                    mOptionItem.setViewType(1);
                    mOptionItem.setId(-36);
                    mOptionItem.setTitle(context.getString(R.string.sweep2wake));
                    if (sysFileHelper.readFirstLine(sweep2wakePath).equals("0")) {
                        mOptionItem.setSummary(context.getString(R.string.disabled));
                    } else {
                        mOptionItem.setSummary(context.getString(R.string.enabled));
                    }

                    mOptionItem.setPrefKey("prefS2WBoot");
                    if (Preferences.getPrefBoolean("prefS2WBoot")) {
                        mOptionItem.setChecked(true);
                        mOptionItem.setIconRes(R.drawable.ic_button_saved);
                    } else {
                        mOptionItem.setChecked(false);
                        mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                    }
                    mOptionsList.add(mOptionItem);
                    blank = false;
                }
            } else blank = true;

            // Double-tap node at path index 3 without sweep2wake: OFF and ON mean disabled
            if (fileChecker.fileExists(doubleTap2wakePath) && (doubleTapIndex == 3) && !fileChecker.fileExists(sweep2wakePath)) {
                mOptionItem = new OptionItem();
                mOptionItem.setViewType(1);
                mOptionItem.setId(-37);
                mOptionItem.setTitle(context.getString(R.string.doubletap2wake));
                if (sysFileHelper.readFirstLine(doubleTap2wakePath).equals("OFF") || sysFileHelper.readFirstLine(doubleTap2wakePath).equals("ON")) {
                    mOptionItem.setSummary(context.getString(R.string.disabled));
                } else {
                    mOptionItem.setSummary(context.getString(R.string.enabled));
                }

                mOptionItem.setPrefKey("prefDT2WBoot");
                if (Preferences.getPrefBoolean("prefDT2WBoot")) {
                    mOptionItem.setChecked(true);
                    mOptionItem.setIconRes(R.drawable.ic_button_saved);
                } else {
                    mOptionItem.setChecked(false);
                    mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                }
                mOptionsList.add(mOptionItem);
                blank = false;

            } else if (fileChecker.fileExists(doubleTap2wakePath)) {
                // Any other double-tap node uses 0 for disabled and any other value for enabled.
                mOptionItem = new OptionItem();
                mOptionItem.setViewType(1);
                mOptionItem.setId(-37);
                mOptionItem.setTitle(context.getString(R.string.doubletap2wake));
                if (sysFileHelper.readFirstLine(doubleTap2wakePath).equals("0")) {
                    mOptionItem.setSummary(context.getString(R.string.disabled));
                } else {
                    mOptionItem.setSummary(context.getString(R.string.enabled));
                }

                mOptionItem.setPrefKey("prefDT2WBoot");
                if (Preferences.getPrefBoolean("prefDT2WBoot")) {
                    mOptionItem.setChecked(true);
                    mOptionItem.setIconRes(R.drawable.ic_button_saved);
                } else {
                    mOptionItem.setChecked(false);
                    mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
                }
                mOptionsList.add(mOptionItem);
                blank = false;
            }
        }

        // Double-tap-to-sleep row: 1, 2 and 3 select the back, home and recents buttons, and any
        // other value is shown as disabled.
        if (fileChecker.fileExists("/sys/android_key/doubletap2sleep")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-38);
            mOptionItem.setTitle(context.getString(R.string.doubletap2sleep));
            if (sysFileHelper.readFirstLine("/sys/android_key/doubletap2sleep").equals("1")) {
                mOptionItem.setSummary(context.getString(R.string.enabled_back_button));
            } else if (sysFileHelper.readFirstLine("/sys/android_key/doubletap2sleep").equals("2")) {
                mOptionItem.setSummary(context.getString(R.string.enabled_home_button));
            } else if (sysFileHelper.readFirstLine("/sys/android_key/doubletap2sleep").equals("3")) {
                mOptionItem.setSummary(context.getString(R.string.enabled_recents_button));
            } else {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            }

            mOptionItem.setPrefKey("prefDT2SBoot");
            if (Preferences.getPrefBoolean("prefDT2SBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
        }

        // The pocket detection row exists only when the pocketPaths slot chosen by the sweep2wake
        // index names an existing node; 0 reads as disabled, anything else as enabled.
        if (fileChecker.fileExists(pocketPath)) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-39);
            mOptionItem.setTitle(context.getString(R.string.pocket_detection));
            if (sysFileHelper.readFirstLine(pocketPath).equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(context.getString(R.string.enabled));
            }

            mOptionItem.setPrefKey("prefPDBoot");
            if (Preferences.getPrefBoolean("prefPDBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        if (fileChecker.fileExists("/sys/android_touch/camera_gesture")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-40);
            mOptionItem.setTitle(context.getString(R.string.camera_launch_gesture));
            if (sysFileHelper.readFirstLine("/sys/android_touch/camera_gesture").equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(context.getString(R.string.enabled));
            }

            mOptionItem.setPrefKey("prefWGCamBoot");
            if (Preferences.getPrefBoolean("prefWGCamBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        // Vibration strength gets its own header and a slider row of view type 3 with a maximum of
        // 60 raw units, whose progress is the raw node value.
        if (fileChecker.fileExists("/sys/android_touch/vib_strength")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(0);
            mOptionItem.setTitle(context.getString(R.string.gesture_vibration_header));
            mOptionsList.add(mOptionItem);

            mOptionItem = new OptionItem();
            mOptionItem.setViewType(3);
            mOptionItem.setId(-41);
            int currentVol = Integer.parseInt(sysFileHelper.readFirstLine("/sys/android_touch/vib_strength"));
            // Scales raw units to a percentage with ceil(1.6666666 × raw): 30 gives 50%, 60 gives
            // 100%, and 1 gives 2%.
            int vib = (int) Math.ceil(1.6666666F * currentVol);
            mOptionItem.setSummary(vib + "%");
            mOptionItem.setMax(60);
            mOptionItem.setProgress(currentVol);

            mOptionItem.setPrefKey("prefWGVibBoot");
            if (Preferences.getPrefBoolean("prefWGVibBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        // Orientation row: 1 means sweep2sleep is off in landscape, 2 means off in portrait, and
        // any other value means on in both.
        if (fileChecker.fileExists("/sys/android_touch/orientation")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-42);
            mOptionItem.setTitle(context.getString(R.string.sweep2sleep_orientation));
            if (sysFileHelper.readFirstLine("/sys/android_touch/orientation").equals("1")) {
                mOptionItem.setSummary(context.getString(R.string.s2s_disable_landscape));
            } else if ((sysFileHelper.readFirstLine("/sys/android_touch/orientation").equals("2"))) {
                mOptionItem.setSummary(context.getString(R.string.s2s_disable_portrait));
            } else {
                mOptionItem.setSummary(context.getString(R.string.s2s_enable_portrait_landscape));
            }
            mOptionItem.setPrefKey("prefOrientBoot");
            if (Preferences.getPrefBoolean("prefOrientBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        if (fileChecker.fileExists("/sys/android_touch/shortsweep")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-43);
            mOptionItem.setTitle(context.getString(R.string.shortsweep));
            if (sysFileHelper.readFirstLine("/sys/android_touch/shortsweep").equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(context.getString(R.string.enabled));
            }
            mOptionItem.setPrefKey("prefShortSweepBoot");
            if (Preferences.getPrefBoolean("prefShortSweepBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        // A nonzero timeout is shown as the raw node text followed by the minutes suffix string,
        // e.g. "5" plus that suffix.
        if (fileChecker.fileExists("/sys/android_touch/wake_timeout")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-44);
            mOptionItem.setTitle(context.getString(R.string.wake_function_timeout));
            if (sysFileHelper.readFirstLine("/sys/android_touch/wake_timeout").equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(sysFileHelper.readFirstLine("/sys/android_touch/wake_timeout") + context.getString(R.string.wake_timeout_minutes));
            }
            mOptionItem.setPrefKey("prefWTOBoot");
            if (Preferences.getPrefBoolean("prefWTOBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        // Either of two power-key nodes makes the row appear. The summary checks the qpnp
        // parameter for N first, then the android_touch node for 0, and shows enabled when neither
        // matches.
        if (fileChecker.fileExists("/sys/module/qpnp_power_on/parameters/pwrkey_suspend") || fileChecker.fileExists("/sys/android_touch/pwrkey_suspend")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-45);
            mOptionItem.setTitle(context.getString(R.string.pwrkey_suspend));
            if (sysFileHelper.readFirstLine("/sys/module/qpnp_power_on/parameters/pwrkey_suspend").equals("N")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else if (sysFileHelper.readFirstLine("/sys/android_touch/pwrkey_suspend").equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(context.getString(R.string.enabled));
            }

            mOptionItem.setPrefKey("prefPwrKeySuspendBoot");
            if (Preferences.getPrefBoolean("prefPwrKeySuspendBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        if (fileChecker.fileExists("/sys/android_touch/lid_suspend")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-46);
            mOptionItem.setTitle(context.getString(R.string.magnetic_cover_suspend));
            if (sysFileHelper.readFirstLine("/sys/android_touch/lid_suspend").equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(context.getString(R.string.enabled));
            }
            mOptionItem.setPrefKey("prefWGLidBoot");
            if (Preferences.getPrefBoolean("prefWGLidBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        if (fileChecker.fileExists("/sys/android_touch/logo2wake")) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setId(-47);
            mOptionItem.setTitle(context.getString(R.string.logo2wake));
            if (sysFileHelper.readFirstLine("/sys/android_touch/logo2wake").equals("0")) {
                mOptionItem.setSummary(context.getString(R.string.disabled));
            } else {
                mOptionItem.setSummary(context.getString(R.string.enabled));
            }
            mOptionItem.setPrefKey("prefL2WBoot");
            if (Preferences.getPrefBoolean("prefL2WBoot")) {
                mOptionItem.setChecked(true);
                mOptionItem.setIconRes(R.drawable.ic_button_saved);
            } else {
                mOptionItem.setChecked(false);
                mOptionItem.setIconRes(R.drawable.ic_button_notsaved);
            }
            mOptionsList.add(mOptionItem);
            blank = false;
        }

        // Placeholder row with a title and view type 1 but no id or prefKey, shown when the device
        // groups found nothing and no later block cleared the flag.
        if (blank) {
            mOptionItem = new OptionItem();
            mOptionItem.setViewType(1);
            mOptionItem.setTitle(context.getString(R.string.no_settings_available));
            mOptionsList.add(mOptionItem);
        }

        return mOptionsList;
    }

    /**
     * Freezes rotation for the tutorial: when the screen_type resource equals the phone string the
     * activity is forced to portrait, otherwise SCREEN_ORIENTATION_LOCKED keeps whatever
     * orientation is current.
     */
    private void updateOrientation() {
        if (getResources().getString(R.string.screen_type).equals(context.getString(R.string.phone))) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /**
     * Hands orientation back to the sensor, undoing updateOrientation; it is package-visible, so
     * classes in this package such as the tutorial listeners can call it.
     */
    final void unlockOrientation() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Inflates nothing of its own; it removes the power-save, performance and share actions from
     * the menu it is given, and the null check lets it return quietly when no menu is passed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.removeItem(R.id.action_powersave);
            menu.removeItem(R.id.action_performance);
            menu.removeItem(R.id.action_share);
        }
    }

    /**
     * Order matters here: context and deviceName are set, the list is wired to an empty adapter
     * with click and long-click handled by this fragment, the swipe-refresh and scroll listeners
     * receive this fragment, and only then are paths resolved and the first load started. On first
     * run two showcases are built, only the first is shown, the list is dimmed to half opacity and
     * orientation is locked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wake, container, false);

        // context must be set before findPaths and refreshList, because the list builder resolves
        // every string through it.
        context = MainApp.getAppContext();
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // The title is the fourth entry of the navigation drawer titles, so that array must keep
        // this screen at index 3.
        getActivity().setTitle(navMenuTitles[3]);

        deviceName = Preferences.getPrefString("prefDeviceName");

        listView = (ListView) v.findViewById(R.id.list);
        // The adapter starts with an empty list; rows arrive through refreshList.
        adapter = new SettingsAdapter(getActivity(), new ArrayList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.wake_swipe_container);
        swipeContainer.setColorSchemeResources(R.color.blueapptheme_color, R.color.list_background_pressed, android.R.color.holo_blue_dark, android.R.color.black);
        swipeContainer.setOnRefreshListener(new WakeRefreshListener(this));

        listView.setOnScrollListener(new WakeScrollListener(this));

        // findPaths must run before refreshList, because the list reads the path fields that
        // findPaths sets.
        findPaths();
        refreshList();

        // prefFirstRunSettings defaults to true, so the tutorial runs on every creation until the
        // flag is stored as false; nothing in this class writes it.
        if (Preferences.prefs.getBoolean("prefFirstRunSettings", true)) {
            Button touchButton = (Button) v.findViewById(R.id.showcase_button);
            ViewTarget bootTarget = new ViewTarget(touchButton);
            Button showcaseItem = (Button) v.findViewById(R.id.showcase_item);
            ViewTarget showcaseTarget = new ViewTarget(showcaseItem);
            // Half opacity lets the list show through behind the showcase overlay.
            listView.setAlpha(0.50f);
            updateOrientation();

            settingsShowcase = new ShowcaseView.Builder(getActivity()).setTarget(showcaseTarget).setContentTitle(context.getString(R.string.tut_adjust_settings)).
                    setContentText(context.getString(R.string.tut_adjust_settings_msg)).setOnClickListener(new TouchDimClickListener(this)).build();

            bootShowcase = new ShowcaseView.Builder(getActivity()).setTarget(bootTarget).setContentTitle(context.getString(R.string.tut_apply_boot)).
                    setContentText(context.getString(R.string.tut_apply_boot_msg)).setOnClickListener(new TouchFirstRunClickListener(this)).build();

            // bootShowcase is hidden until TouchDimClickListener shows it after the first step.
            bootShowcase.hide();
            settingsShowcase.setButtonText(context.getString(R.string.tut_got_it));
            bootShowcase.setButtonText(context.getString(R.string.tut_got_it));

            settingsShowcase.show();
        }

        return v;
    }

    /**
     * Dispatches on the row id set in buildSettingsList. Two-state and text-valued nodes go
     * through toggleBootSetting with a key whose "Boot" form equals the row's prefKey, e.g. prefWG
     * for prefWGBoot; multi-valued nodes open a dialog instead. Ids outside the listed cases fall
     * to default and do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int i, long l) {
        OptionItem oi = (OptionItem) adapter.getItem(i);
        switch (oi.getId()) {
            case -47:
                toggleBootSetting("prefL2W", "/sys/android_touch/logo2wake");
                break;
            case -46:
                toggleBootSetting("prefWGLid", "/sys/android_touch/lid_suspend");
                break;
            // Both power-key nodes are toggled in turn under one key, so the stored string is
            // whatever the later matching toggle wrote, and the list is reloaded twice.
            case -45:
                toggleBootSetting("prefPwrKeySuspend", "/sys/module/qpnp_power_on/parameters/pwrkey_suspend");
                toggleBootSetting("prefPwrKeySuspend", "/sys/android_touch/pwrkey_suspend");
                break;
            case -44:
                showWakeTimeoutDialog();
                break;
            case -43:
                toggleBootSetting("prefShortSweep", "/sys/android_touch/shortsweep");
                break;
            case -42:
                showSweep2SleepOrientationDialog();
                break;
            // Taps on the vibration slider row do nothing but show a not-implemented toast.
            case -41:
                Toast.makeText(context, context.getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
                break;
            case -40:
                toggleBootSetting("prefWGCam", "/sys/android_touch/camera_gesture");
                break;
            case -39:
                // The path is rebuilt from the stored index, which matches pocketPath as long as
                // findPaths has run.
                toggleBootSetting("prefPD", PathTable.pocketPaths[Preferences.getPrefInt("prefs2wPath")]);
                break;
            case -38:
                showDoubleTap2SleepDialog();
                break;
            // Double-tap is chosen per device: the three-mode dialog when wake_gestures exists and
            // deviceName is nexus5 or htc_one_m7, the button dialog on htc_one_s, and otherwise a
            // direct toggle of the resolved node, which also covers the OFF/ON/AUTO cycle.
            case -37:
                if (fileChecker.fileExists("/sys/android_touch/wake_gestures") &&
                        (deviceName.equals(context.getString(R.string.nexus5)) || deviceName.equals(context.getString(R.string.htc_one_m7)))) {
                    showDoubleTapDialog();
                } else if (deviceName.equals(context.getString(R.string.htc_one_s))) {
                    showDoubleTap2WakeHtcDialog();
                } else {
                    toggleBootSetting("prefDT2W", doubleTap2wakePath);
                }
                break;
            // Sweep opens the bitmask dialog when wake_gestures exists or on nexus9 and nexus6,
            // the three-mode dialog on htc_one_s, and otherwise toggles the node at
            // sweep2wakeIndex, which is the same path findPaths stored in sweep2wakePath.
            case -36:
                if (fileChecker.fileExists("/sys/android_touch/wake_gestures") || deviceName.equals(context.getString(R.string.nexus9)) ||
                        deviceName.equals(context.getString(R.string.nexus6))) {
                    showSweep2WakeDialog();
                } else if (deviceName.equals(context.getString(R.string.htc_one_s))) {
                    showSweep2WakeHtcDialog();
                } else {
                    toggleBootSetting("prefS2W", PathTable.sweep2wakePaths[sweep2wakeIndex]);
                    break;
                }
                break;
            // On nexus7 sweep2sleep is a plain toggle, matching that device's enabled summary for
            // 1; other devices get the four-choice dialog.
            case -35:
                if (deviceName.equals(context.getString(R.string.nexus7))) {
                    toggleBootSetting("prefS2S", "/sys/android_touch/sweep2sleep");
                } else {
                    showSweep2SleepDialog();
                }
                break;
            // Master wake-gestures switch row, shown only in group one.
            case -30:
                toggleBootSetting("prefWG", "/sys/android_touch/wake_gestures");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true so the long press is consumed and no item click follows it. Only the double-tap
     * row has its own message; every other row, headers included, gets the generic one.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int i, long l) {
        OptionItem oi = (OptionItem) adapter.getItem(i);
        switch (oi.getId()) {
            case -37:
                Toast.makeText(context, "This is how you change doubletap2wake ", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "No help for this item", Toast.LENGTH_SHORT).show();
                break;

        }
        return true;
    }

    /**
     * Reloading on resume picks up node values that changed while the fragment was not in the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }
}
