/*
 * Broadcast entry point for the powersave actions. The notification and the widget send
 * DISABLE_POWERSAVE and ENABLE_POWERSAVE, and the system sends low-battery broadcasts. Each one is
 * turned into a PowersaveManager call, or into opening the start screen when no device name has
 * been stored yet.
 */
package flar2.elementalxkernel.powersave;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.StartActivity;
import flar2.elementalxkernel.utilities.Preferences;

public class PowersaveReceiver extends BroadcastReceiver {

    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String action = intent.getAction();
        if ("flar2.elementalxkernel.powersaver.DISABLE_POWERSAVE".equals(action)) {
            // Without a stored prefDeviceName, setPowersave would compare a null name, so the app
            // is opened instead.
            if (!Preferences.hasPref("prefDeviceName")) {
                openApp();
            } else {
                new PowersaveManager(context).setPowersave(false);
            }
        }
        // A low-battery broadcast enables powersave only when prefAutoPowersave is true; the
        // explicit enable action always does.
        if ((Intent.ACTION_BATTERY_LOW.equals(action) && prefs.getBoolean("prefAutoPowersave", false)) || "flar2.elementalxkernel.powersaver.ENABLE_POWERSAVE".equals(action)) {   // Low battery
            {
                if (!Preferences.hasPref("prefDeviceName")) {
                    openApp();
                } else {
                    new PowersaveManager(context).setPowersave(true);
                }
            }
        }
    }

    private void openApp() {
        final Intent intent = new Intent(MainApp.getAppContext(), StartActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApp.getAppContext().startActivity(intent);
    }

}
