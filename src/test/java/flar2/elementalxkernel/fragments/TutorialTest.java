/*
 * Robolectric tests of the first-run showcase tours on the main screen and the settings pages.
 * `launch` carries the Intent from StartActivity into a freshly built MainActivity, and `open`
 * switches drawer pages. The remaining helpers read the ShowcaseView overlays that sit as children
 * of the content view. Each test walks a tour by pressing the topmost visible overlay's button,
 * checking after each press its title, message and button text, how dimmed the page's main view
 * is, the requested orientation and the prefFirstRun flags in Preferences. Every helper works on
 * the `activity` field, so each new launch replaces what later calls see.
 */
package flar2.elementalxkernel.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import flar2.elementalxkernel.DeviceTest;
import flar2.elementalxkernel.MainActivity;
import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.StartActivity;
import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialTest extends DeviceTest {

    /**
     * Set by every launch and read by all other helpers, so none of them can be used before the
     * first launch.
     */
    private MainActivity activity;

    /** A first launch through StartActivity; firstRunMonitor false stands for a Dashboard tour already done. */
    private void launch(boolean firstRunMonitor) throws Exception {
        launch(firstRunMonitor, null);
    }

    /**
     * The Intent that StartActivity starts is taken from its shadow and used to build
     * MainActivity. The preferences are written between the two setups, so a preset Dashboard flag
     * or sub-version is already stored when MainActivity is built.
     */
    private void launch(boolean firstRunMonitor, String subVersion) throws Exception {
        // Puts the static MainApp.selectedPosition back to 0 so a page chosen in an earlier test
        // or launch does not carry over.
        MainApp.selectedPosition = 0;
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // Only a false flag is ever written here; launch(true) leaves whatever is already stored.
        if (!firstRunMonitor) Preferences.putPrefBoolean("prefFirstRunMonitor", false);
        if (subVersion != null) Preferences.putPrefString("prefSubVersion", subVersion);
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(100);
    }

    /** Opens a drawer entry as a drawer click does. */
    private Fragment open(String entry) throws Exception {
        // The entry's position in Preferences.entries is passed as the drawer index; a name
        // missing from the list gives -1.
        activity.selectDrawerItem(Preferences.entries.indexOf(entry));
        // Simulated main-looper time runs 300 ms ahead, then settle, so the fragment switch and
        // any delayed overlay are finished before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle(500);
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Gathers the ShowcaseView children in child order, so later-added overlays come last; hidden
     * overlays are kept and callers filter them on visibility.
     */
    private List<ViewGroup> overlays() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        List<ViewGroup> out = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof ShowcaseView)
                out.add((ViewGroup) content.getChildAt(i));
        return out;
    }

    /** A step's title (0), message (1) or button text (2); the title and message are drawn, not views. */
    private String part(ViewGroup overlay, int i) throws Exception {
        // Child 0 is taken as the button; any index other than 0 or 2 reads the message field
        // through reflection.
        if (i == 2) return ((TextView) overlay.getChildAt(0)).getText().toString();
        Field drawer = ShowcaseView.class.getDeclaredField("textDrawer");
        drawer.setAccessible(true);
        Object texts = drawer.get(overlay);
        Field f = texts.getClass().getDeclaredField(i == 0 ? "titleString" : "textString");
        f.setAccessible(true);
        // String.valueOf turns a null field into the text "null" instead of throwing.
        return String.valueOf(f.get(texts));
    }

    /** Titles of the steps on screen, bottom to top. */
    private List<String> shown() throws Exception {
        List<String> titles = new ArrayList<>();
        for (ViewGroup o : overlays())
            if (o.getVisibility() == View.VISIBLE) titles.add(part(o, 0));
        return titles;
    }

    /** Title, message and button text of the top step on screen. */
    private String top() throws Exception {
        List<ViewGroup> on = new ArrayList<>();
        for (ViewGroup o : overlays()) if (o.getVisibility() == View.VISIBLE) on.add(o);
        // The last visible overlay is treated as the top; with none visible, get(-1) throws
        // IndexOutOfBoundsException.
        ViewGroup o = on.get(on.size() - 1);
        return part(o, 0) + " | " + part(o, 1) + " | " + part(o, 2);
    }

    /** The id of the view that the top step on screen points at. */
    private int target() throws Exception {
        List<ViewGroup> on = new ArrayList<>();
        for (ViewGroup o : overlays()) if (o.getVisibility() == View.VISIBLE) on.add(o);
        ShowcaseView step = (ShowcaseView) on.get(on.size() - 1);
        // Each candidate's ViewTarget point is compared with the step's showcase centre, and both
        // x and y must match exactly. If neither id matches, the result is View.NO_ID.
        for (int id : new int[] {R.id.showcase_home, R.id.showcase_action}) {
            Point p = new ViewTarget(id, activity).getPoint();
            if (p.x == step.getShowcaseX() && p.y == step.getShowcaseY()) return id;
        }
        return View.NO_ID;
    }

    /** Presses the button of the top step on screen. */
    private void press() throws Exception {
        List<ViewGroup> on = new ArrayList<>();
        for (ViewGroup o : overlays()) if (o.getVisibility() == View.VISIBLE) on.add(o);
        // Clicks child 0, the same view `part` reads as button text, then settle(0) runs the work
        // the click posted.
        on.get(on.size() - 1).getChildAt(0).performClick();
        settle(0);
    }

    /**
     * Expected `top()` strings, in its "title | message | button" form, shared by all five
     * settings pages.
     */
    private static final String ADJUST = "Adjust settings | Tap an item to change it. | Got it";
    private static final String BOOT = "Apply on boot | Tap the icon next to a setting to apply it at every boot. | Got it";

    @Test
    public void dashboardTutorialRunsItsThreeStepsAndEnds() throws Exception {
        launch(true);
        View monitor = activity.findViewById(R.id.monitor_view);
        // Exactly one visible overlay at each step shows that a step replaces the previous one
        // rather than stacking on it.
        assertEquals(1, shown().size());
        assertEquals("Welcome | The dashboard shows the current state of the CPU, GPU, battery and memory. "
                + "Pull down to refresh. | Continue", top());
        // The monitor view is dimmed to 0.2 on the first step, 0.4 on the second, and back to 1
        // once the tour ends.
        assertEquals(0.2f, monitor.getAlpha(), 0.001);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // A first launch leaves the first-run flags of the other pages true.
        assertTrue(Preferences.getPrefBoolean("prefFirstRunSettings"));
        assertTrue(Preferences.getPrefBoolean("prefFirstRunVoltage"));
        assertTrue(Preferences.getPrefBoolean("prefFirstRunUpdater"));

        press();
        assertEquals(1, shown().size());
        assertEquals("Navigation | Tap the icon at the top left or swipe from the left edge to open the menu. | Got it", top());
        assertEquals(R.id.showcase_home, target());
        assertEquals(0.4f, monitor.getAlpha(), 0.001);
        press();
        assertEquals(1, shown().size());
        assertEquals("Powersave and performance | Use the buttons in the action bar to turn powersave or "
                + "performance mode on and off. | Got it", top());
        // The Dashboard flag is still true while the last step is showing; only pressing that step
        // clears it.
        assertTrue(Preferences.getPrefBoolean("prefFirstRunMonitor"));
        press();
        assertEquals(0, shown().size());
        assertEquals(1f, monitor.getAlpha(), 0.001);
        assertFalse(Preferences.getPrefBoolean("prefFirstRunMonitor"));
        // Orientation is held at portrait during the tour and handed back to the sensor at its
        // end.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // Done once: the next launch shows no tutorial.
        launch(true);
        assertEquals(0, shown().size());
        assertEquals(1f, activity.findViewById(R.id.monitor_view).getAlpha(), 0.001);
    }

    @Test
    public void senseBuildsGetThePerformanceTexts() throws Exception {
        launch(true, "Sense");
        // Two presses reach the third step, whose text differs when prefSubVersion is "Sense".
        press();
        press();
        assertEquals("Performance | Use the button in the action bar to turn performance mode on and off. | Got it", top());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void bigTabletsGetTheirNavigationTextAndKeepTheirOrientation() throws Exception {
        launch(true);
        // On a sw720dp screen the orientation is SCREEN_ORIENTATION_LOCKED rather than portrait,
        // and the navigation step points at showcase_action instead of showcase_home.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        press();
        assertEquals("Navigation | Use the menu on the left to move between sections. | Got it", top());
        assertEquals(R.id.showcase_action, target());
    }

    /** The two steps of a settings page, from its drawer entry to the cleared flag. */
    private void settingsTutorial(String entry) throws Exception {
        // launch(false) marks the Dashboard tour as done, so the page's own steps are the only
        // overlays.
        launch(false);
        Fragment page = open(entry);
        View list = page.getView().findViewById(R.id.list);
        assertEquals(entry, 1, shown().size());
        assertEquals(entry, ADJUST, top());
        assertEquals(entry, 0.5f, list.getAlpha(), 0.001);
        assertEquals(entry, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        press();
        assertEquals(entry, 1, shown().size());
        assertEquals(entry, BOOT, top());
        assertTrue(entry, list.getAlpha() < 1f);
        // The flag is read directly from prefs with a default of true, so a missing key counts as
        // a tour still pending.
        assertTrue(entry, Preferences.prefs.getBoolean("prefFirstRunSettings", true));
        press();
        assertEquals(entry, 0, shown().size());
        assertEquals(entry, 1f, list.getAlpha(), 0.001);
        assertFalse(entry, Preferences.prefs.getBoolean("prefFirstRunSettings", true));
        assertEquals(entry, ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void cpuTutorial() throws Exception {
        settingsTutorial("CPU");
    }

    @Test
    public void graphicsTutorial() throws Exception {
        settingsTutorial("Graphics");
    }

    @Test
    public void miscTutorial() throws Exception {
        settingsTutorial("Miscellaneous");
    }

    @Test
    public void wakeTutorial() throws Exception {
        settingsTutorial("Wake");
    }

    @Test
    public void soundTutorial() throws Exception {
        settingsTutorial("Sound");
    }

    @Test
    public void oneSettingsTutorialDoneLeavesTheOtherPagesWithout() throws Exception {
        // All five settings pages share prefFirstRunSettings: finishing it on Sound means CPU
        // opens with no overlay and an undimmed list.
        settingsTutorial("Sound");
        Fragment page = open("CPU");
        assertEquals(0, shown().size());
        assertEquals(1f, page.getView().findViewById(R.id.list).getAlpha(), 0.001);
    }

    @Test
    public void voltageTutorialShowsOnceAndClearsItsFlagAtOnce() throws Exception {
        // The first launch only confirms the voltage flag starts true; the second launch, with the
        // Dashboard tour marked done, is the one whose page is checked.
        launch(true);
        assertTrue(Preferences.getPrefBoolean("prefFirstRunVoltage"));
        launch(false);
        Fragment page = open("Voltage");
        View list = page.getView().findViewById(R.id.list);
        assertEquals(0.4f, list.getAlpha(), 0.001);
        assertEquals("Adjust voltage | Tap minus or plus on a row to change one voltage, or use the buttons at the "
                + "top to change all of them. | Got it", top());
        // Unlike the settings flag, the voltage flag is already false while its only step is
        // showing, before any press.
        assertFalse(Preferences.getPrefBoolean("prefFirstRunVoltage"));
        press();
        assertEquals(0, shown().size());
        assertEquals(1f, list.getAlpha(), 0.001);
        // Leaving through Dashboard and coming back builds a new Voltage page, which must show no
        // step and an undimmed list.
        open("Dashboard");
        page = open("Voltage");
        assertEquals(1f, page.getView().findViewById(R.id.list).getAlpha(), 0.001);
        assertEquals(0, shown().size());
    }
}
