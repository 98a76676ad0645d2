/*
 * Hosts the app's main screen: a navigation drawer whose entries depend on which kernel paths
 * exist, a content frame that swaps fragments, and action-bar toggles for powersave and
 * performance modes. onCreate builds the drawer list and Preferences.entries side by side, so a
 * list position always maps to a key string. selectDrawerItem looks up that key and either
 * replaces the fragment at once (first display, via pendingReplace) or hands off to showFragment,
 * which delays the transaction. The last content page chosen is kept in the static
 * MainApp.selectedPosition. Pages at or beyond settingsIndex launch activities and never become
 * the selected position.
 */
package flar2.elementalxkernel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import flar2.elementalxkernel.CPUTempMonitor.CPUTempService;
import flar2.elementalxkernel.drawer.DrawerAdapter;
import flar2.elementalxkernel.drawermodel.DrawerItem;
import flar2.elementalxkernel.fragments.CpuSettingsFragment;
import flar2.elementalxkernel.fragments.DashboardFragment;
import flar2.elementalxkernel.fragments.GraphicsFragment;
import flar2.elementalxkernel.fragments.MiscFragment;
import flar2.elementalxkernel.fragments.SoundFragment;
import flar2.elementalxkernel.fragments.TouchSettingsFragment;
import flar2.elementalxkernel.fragments.UpdaterFragment;
import flar2.elementalxkernel.fragments.VoltageFragment;
import flar2.elementalxkernel.performance.PerformanceToggle;
import flar2.elementalxkernel.powersave.PowersaveManager;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;
import flar2.elementalxkernel.utilities.ShellUtils;
import flar2.elementalxkernel.utilities.SystemUtils;

import java.util.ArrayList;

import rateprompt.library.core.RatePrompt;
import rateprompt.library.core.RetryPolicy;

public class MainActivity extends Activity {

    /**
     * Created only when drawerLayout is non-null, so every use checks drawerLayout first.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private PowersaveManager powersaveManager;
    private PerformanceToggle performanceManager;

    SharedPreferences prefs;

    TempNotifyPrefListener prefListener;

    /**
     * Position of "Settings" in Preferences.entries. Example: with Wake, Voltage and Sound all
     * present it is 8; with none of them it is 5.
     */
    int settingsIndex;
    /**
     * Counts back presses since the last drawer selection. One press shows a hint and two presses
     * finish the activity.
     */
    private int backPressCount = 0;

    CharSequence pageTitle;
    CharSequence drawerTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The busybox warning shows once, on a device without it.
        if (!(new ShellUtils()).fileExists("/system/xbin/busybox")) {
            showBusyboxWarning();
        }

        // The listener registered here is unregistered in onDestroy.
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        prefListener = new TempNotifyPrefListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        powersaveManager = new PowersaveManager(getApplicationContext());
        performanceManager = new PerformanceToggle(getApplicationContext());


        SystemUtils sysUtils = new SystemUtils();
        sysUtils.createAppDirectory();


        // Hands the rating prompt to the library, using a launch threshold of 5 and exponential
        // retry.
        RatePrompt.with(this).setLaunchThreshold(5).setRetryPolicy(RetryPolicy.EXPONENTIAL).checkAndShow();

        pageTitle = drawerTitle = getTitle();



        // The labels and icons are read by fixed indexes 0 to 9 whether or not an optional entry
        // is added, so both resource arrays must keep that order.
        String[] navDrawerItems = getResources().getStringArray(R.array.nav_drawer_items);


        // nav drawer icons from resources
        TypedArray navDrawerIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Preferences.listView = (ListView) findViewById(R.id.list_slidermenu);
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();
        // Each DrawerItem is paired with a key string added at the same time, so list position N
        // and Preferences.entries.get(N) describe the same page.
        Preferences.entries = new ArrayList<>();

        SysfsController kController = new SysfsController();
        ShellUtils sHelper = new ShellUtils();

        // The first DrawerItem argument is 0 for content pages and 1 for Settings and About.
        drawerItems.add(new DrawerItem(0, navDrawerItems[0], navDrawerIcons.getResourceId(0, -1)));
        Preferences.entries.add("Dashboard");
        drawerItems.add(new DrawerItem(0, navDrawerItems[1], navDrawerIcons.getResourceId(1, -1)));
        Preferences.entries.add("CPU");
        drawerItems.add(new DrawerItem(0, navDrawerItems[2], navDrawerIcons.getResourceId(2, -1)));
        Preferences.entries.add("Graphics");
        // The Wake entry appears if either the sweep2wake or the doubletap2wake path exists. Each
        // array is indexed by whatever findExistingIndex returns for it.
        if (sHelper.fileExists(PathTable.sweep2wakePaths[kController.findExistingIndex(PathTable.sweep2wakePaths)])
                || sHelper.fileExists(PathTable.doubletap2wakePaths[kController.findExistingIndex(PathTable.doubletap2wakePaths)])) {
            drawerItems.add(new DrawerItem(0, navDrawerItems[3], navDrawerIcons.getResourceId(3, -1)));
            Preferences.entries.add("Wake");
        }
        // Voltage follows the same pattern, using the path index that findExistingIndex returns.
        if (sHelper.fileExists(PathTable.voltagePaths[kController.findExistingIndex(PathTable.voltagePaths)])) {
            drawerItems.add(new DrawerItem(0, navDrawerItems[4], navDrawerIcons.getResourceId(4, -1)));
            Preferences.entries.add("Voltage");
        }
        if ((new ShellUtils()).fileExists("/sys/kernel/sound_control_3")) {
            drawerItems.add(new DrawerItem(0, navDrawerItems[5], navDrawerIcons.getResourceId(5, -1)));
            Preferences.entries.add("Sound");
        }
        drawerItems.add(new DrawerItem(0, navDrawerItems[6], navDrawerIcons.getResourceId(6, -1)));
        Preferences.entries.add("Miscellaneous");
        drawerItems.add(new DrawerItem(0, navDrawerItems[7], navDrawerIcons.getResourceId(7, -1)));
        Preferences.entries.add("Update");
        drawerItems.add(new DrawerItem(1, navDrawerItems[8], navDrawerIcons.getResourceId(8, -1)));
        Preferences.entries.add("Settings");
        // Must be read right after "Settings" is added, because the optional entries above shift
        // its position.
        settingsIndex = Preferences.entries.size() - 1;
        drawerItems.add(new DrawerItem(1, navDrawerItems[9], navDrawerIcons.getResourceId(9, -1)));
        Preferences.entries.add("About");

        // Recycled only after all ten resource ids have been read.
        navDrawerIcons.recycle();

        // Setting the nav drawer list item click listener
        Preferences.listView.setOnItemClickListener(new DrawerItemClickListener(this));

        // Setting the nav drawer list adapter
        DrawerAdapter drawerAdapter = new DrawerAdapter(getApplicationContext(),
                drawerItems);
        Preferences.listView.setAdapter(drawerAdapter);

        // drawerLayout is null if the layout has no drawer_layout view. In that case the toggle
        // and drawer listener are never set up.
        if(drawerLayout != null) {
            // enabling action bar app icon and behaving it as toggle button
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);


            drawerToggle = new DrawerToggleListener(
                    this,
                    this,                  /* host Activity */
                    drawerLayout,          /* DrawerLayout object */
                    R.string.app_name,  /* "open drawer" description */
                    R.string.app_name /* "close drawer" description */
            );

            drawerLayout.setDrawerListener(drawerToggle);
        }

        // In this branch pendingReplace is false, so the Updater page opens through showFragment
        // after its 225 ms delay. The "Update" entry is always added, so indexOf never returns -1.
        if (getIntent().getStringExtra("update") != null) {
            if (getIntent().getStringExtra("update").equals("openUpdaterFragment")) {
                getIntent().removeExtra("update");
                System.out.println(Preferences.entries.indexOf("Update"));
                selectDrawerItem(Preferences.entries.indexOf("Update"));
            }

        } else if (savedInstanceState == null) {
            // Display the initial fragment as page 0
            pendingReplace = true;
            // pendingReplace makes this first page commit at once instead of after a delay. When
            // restoring state with no update extra, nothing is selected here.
            selectDrawerItem(0);
        }


        // Re-shows the notifications for modes that were left on in a previous run.
        if (Preferences.getPrefBoolean("prefPowersaver"))
            powersaveManager.setNotificationVisible(true);

        if (Preferences.getPrefBoolean("prefPerformance"))
            performanceManager.updateNotification(true);

        Intent intent;
        // Starts or stops the temperature service on every launch so it matches prefCPUNotify,
        // passing the chosen unit along.
        if (Preferences.getPrefBoolean("prefCPUNotify")) {
            intent = new Intent(MainActivity.this, CPUTempService.class);
            intent.putExtra("tempUnit", Preferences.getPrefString("prefTempUnit"));
            startService(intent);
        } else {
            intent = new Intent(MainActivity.this, CPUTempService.class);
            stopService(intent);
        }

    }

    /**
     * Builds a dialog that can't be cancelled. Cancel runs a do-nothing listener and Install runs
     * the install listener. The title color is changed only below Lollipop, after show().
     */
    private void showBusyboxWarning() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.busybox_warning))
                .setIcon(R.drawable.ic_warning_32)
                .setCancelable(false)
                .setMessage(getString(R.string.busybox_warning_message))
                .setNegativeButton(getString(R.string.cancel), new NoOpDialogClickListener(this))
                .setPositiveButton("Install", new InstallBusyboxClickListener(this));

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new SystemUtils().setDialogTitleColor(dialog, getResources().getColor(R.color.blueapptheme_color));
        }

    }

    /**
     * Static and bound to the main looper, so the delayed Runnables below run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only for the first page shown in onCreate. selectDrawerItem uses it once and clears it.
     */
    private boolean pendingReplace = false;



    /**
     * Does nothing when the position is already selected. Example: with selectedPosition 2,
     * tapping Settings at 8 stores nothing, commits no transaction because the fragment is null,
     * and re-checks row 2 so the highlight stays on the content page.
     */
    private final void showFragment(final Fragment fragment, final int position) {
        if (MainApp.selectedPosition != position) {
            if (position < settingsIndex) {
                MainApp.selectedPosition = position;
            }
            // The delay lets the drawer close animation start before the transaction runs.
            // Settings and About have no fragment: their activity is started instead.
            if (fragment != null) handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                            .replace(R.id.frame_container, fragment)
                            .commit();
                }
            }, 225);

            // update selected item
            Preferences.listView.setItemChecked(MainApp.selectedPosition, true);
            Preferences.listView.setSelection(MainApp.selectedPosition);

        }
    }

    /**
     * Flips the stored preference first, then applies the matching state through the manager.
     */
    private void togglePowersave() {
        if (!Preferences.getPrefBoolean("prefPowersaver")) {
            Preferences.putPrefBoolean("prefPowersaver", true);
            powersaveManager.setPowersave(true);

        } else {
            Preferences.putPrefBoolean("prefPowersaver", false);
            powersaveManager.setPowersave(false);

        }
    }

    /**
     * Same flip-then-apply order as togglePowersave, for performance mode.
     */
    private void togglePerformance() {
        if (!Preferences.getPrefBoolean("prefPerformance")) {
            Preferences.putPrefBoolean("prefPerformance", true);
            performanceManager.setPerformance(true);

        } else {
            Preferences.putPrefBoolean("prefPerformance", false);
            performanceManager.setPerformance(false);

        }
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    public void selectDrawerItem(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;

        if (Preferences.entries.get(position).equals("Dashboard")) {
            fragment = new DashboardFragment();
        } else if (Preferences.entries.get(position).equals("CPU")) {
            fragment = new CpuSettingsFragment();
        } else if (Preferences.entries.get(position).equals("Graphics")) {
            fragment = new GraphicsFragment();
        } else if (Preferences.entries.get(position).equals("Wake")) {
            fragment = new TouchSettingsFragment();
        } else if (Preferences.entries.get(position).equals("Voltage")) {
            fragment = new VoltageFragment();
        } else if (Preferences.entries.get(position).equals("Sound")) {
            fragment = new SoundFragment();
        } else if (Preferences.entries.get(position).equals("Miscellaneous")) {
            fragment = new MiscFragment();
        } else if (Preferences.entries.get(position).equals("Update")) {
            fragment = new UpdaterFragment();
        } else if (Preferences.entries.get(position).equals("Settings")) {
            // Settings and About leave the fragment null and start their activity after the same
            // 225 ms delay that fragment swaps use.
            final Intent intent = new Intent(this, UserSettingsActivity.class);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            }, 225);
        } else if (Preferences.entries.get(position).equals("About")) {
            final Intent intent = new Intent(this, AboutActivity.class);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            }, 225);
        }


        if(drawerLayout != null) {
            drawerLayout.closeDrawer(Preferences.listView);
        }

        // The immediate path, used for the first page. After it runs, later selections go through
        // showFragment.
        if (pendingReplace) {
            // replace the current fragment with the one passed
            if (fragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .replace(R.id.frame_container, fragment)
                        .commit();

            }
            // update selected item
            if (position < settingsIndex) {
                MainApp.selectedPosition = position;
                Preferences.listView.setItemChecked(position, true);
                Preferences.listView.setSelection(position);
            } else {
                Preferences.listView.setItemChecked(MainApp.selectedPosition, true);
                Preferences.listView.setSelection(MainApp.selectedPosition);
            }
            pendingReplace = false;
        } else {

            // For Settings and About the fragment is null; showFragment then only keeps the
            // highlight on the last content page.
            showFragment(fragment, position);

        }


        // Choosing any drawer entry restarts the two-press exit count.
        backPressCount = 0;


    }

    @Override
    public void onBackPressed() {
        // check for pop from back stack first then exit if double-press detected
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            // immediately pop the stack otherwise the transaction may not get
            // executed in time
            try {
                getFragmentManager().popBackStackImmediate();
                return;
            } catch (IllegalStateException ise) {
                //Fragment not visible so cannot pop off backstack
            }
        }

        // The count isn't time-limited. Example: back, back finishes; back, pick CPU, back shows
        // the hint again.
        backPressCount++;

        if (backPressCount == 1) {
            Toast.makeText(this, getString(R.string.back_to_exit_msg), Toast.LENGTH_SHORT).show();
        }


        if (backPressCount == 2) {
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the drawer toggle's state in step after a configuration change.
        super.onConfigurationChanged(newConfig);
        if(drawerLayout != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the action items while the drawer is open. Settings and About are not
        // null-checked, so R.menu.updater must contain them.
        if (drawerLayout != null) {
            boolean drawerOpen = drawerLayout.isDrawerOpen(Preferences.listView);
            menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
            menu.findItem(R.id.action_about).setVisible(!drawerOpen);
            if (menu.findItem(R.id.action_powersave) != null) {
                // Powersave stays hidden whenever prefSubVersion is "Sense", whether or not the
                // drawer is open.
                if (Preferences.getPrefString("prefSubVersion").equals("Sense"))
                    menu.findItem(R.id.action_powersave).setVisible(false);
                else menu.findItem(R.id.action_powersave).setVisible(!drawerOpen);
            }

            if (menu.findItem(R.id.action_performance) != null)
                menu.findItem(R.id.action_performance).setVisible(!drawerOpen);
            if (menu.findItem(R.id.action_share) != null)
                menu.findItem(R.id.action_share).setVisible(!drawerOpen);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only pageTitle is updated here; drawerTitle keeps the title captured in onCreate.
        pageTitle = title;
        getActionBar().setTitle(pageTitle);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(drawerLayout != null) {
            // Runs after state restoration so the toggle indicator matches whether the drawer is
            // open.
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.updater, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (drawerLayout != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }


        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, UserSettingsActivity.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_powersave:
                // Powersave and performance return false even after their toggle has run.
                togglePowersave();
                return false;
            case R.id.action_performance:
                togglePerformance();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
