package flar2.elementalxkernel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import flar2.elementalxkernel.utilities.DeviceDetector;
import flar2.elementalxkernel.utilities.Preferences;

/**
 * Launcher entry. Detects the device and seeds the preferences the screens read without a null
 * check, then hands over to MainActivity. The widget receivers open it when prefDeviceName is
 * missing.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores prefDeviceName and prefSubVersion (and the update URLs), which MainActivity and
        // the fragments compare with equals.
        new DeviceDetector().detectCompatibility();

        // Seeds the settings screen's defaults, such as prefTempUnit, without overwriting values
        // the user has already chosen.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        // The Dashboard tutorial runs while this is true; its last step clears it, so it is only
        // set when it has never been stored.
        if (!Preferences.hasPref("prefFirstRunMonitor")) {
            Preferences.putPrefBoolean("prefFirstRunMonitor", true);
        }

        // Finishing means Back from MainActivity does not return here and detection does not run
        // again.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
