package flar2.elementalxkernel;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.licensing.client.lib.policy.LicenseObfuscator;
import com.licensing.client.lib.policy.LicensePolicy;

public class PowerService extends IntentService {

    // Generate 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };


    public PowerService() {
        super("PowerService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // onHandleIntent runs on the IntentService worker thread, so reading the ANDROID_ID and
        // resetting the policy stay off the UI thread.
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        final LicensePolicy mChecker =
                new LicensePolicy(this, new LicenseObfuscator(SALT, getPackageName(), deviceId));
        mChecker.resetPolicy();
        Log.i("ElementalX Kernel", "reset license...");
    }

}
