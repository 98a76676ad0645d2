/*
 * Static access to the app's default SharedPreferences, plus an in-memory enabled flag that is
 * never persisted. Each put method commits its own editor at once. Each getter returns a fixed
 * default for a missing key, so hasPref is the way to tell "unset" from a stored default.
 */
package flar2.elementalxkernel.utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import flar2.elementalxkernel.MainApp;

import java.util.ArrayList;

@SuppressWarnings({"ConstantConditions", "unchecked"})
public class Preferences {

    public static ArrayList entries;

    public static ListView listView;
    // Starts as false on each process start, because it lives only in this static field.
    private static boolean enabled;

    // Initialized when the class is first loaded, so MainApp.getAppContext() must already return a
    // context by then.
    public static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getAppContext());



    public static String getPrefString(String name) {
        // Returns null when the key is missing, so callers that call methods on the result need
        // the key to exist.
        return prefs.getString(name, null);
    }

    public static void putPrefInt(String name, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        // commit writes synchronously before returning, so a following read anywhere sees the new
        // value.
        editor.commit();
    }


    public static void putPrefString(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static void putPrefBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static void setEnabled(boolean enabled) {
        Preferences.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static Boolean getPrefBoolean(String name) {
        // A missing key reads as false, which is indistinguishable from a stored false.
        return prefs.getBoolean(name, false);
    }

    // A missing key reads as 0. SysfsController treats 0 for prefkcalPath as the mode that writes
    // the enable file, so an unset preference takes that branch.
    public static int getPrefInt(String name) { return prefs.getInt(name, 0);}

    public static boolean hasPref(String name) {
        return prefs.contains(name);
    }

}
