// Stand-in for the licence check library: a policy that grants no licence and keeps its state in its own preferences file.
package com.licensing.client.lib.policy;

import android.content.Context;
import android.content.SharedPreferences;

public class LicensePolicy {

    private static final String PREFS_NAME = "com.licensing.client.lib.policy.LicensePolicy";

    private final SharedPreferences prefs;
    private final LicenseObfuscator obfuscator;

    public LicensePolicy(Context context, LicenseObfuscator obfuscator) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
    }

    /** Forgets every cached licence answer by clearing this policy's preferences file. */
    public void resetPolicy() {
        prefs.edit().clear().commit();
    }
}
