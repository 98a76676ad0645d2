// Stand-in for the store rating prompt library: keeps the settings and never shows anything.
package rateprompt.library.core;

import android.app.Activity;

public class RatePrompt {

    private final Activity activity;
    private int launchThreshold;
    private RetryPolicy retryPolicy;

    private RatePrompt(Activity activity) {
        this.activity = activity;
    }

    public static RatePrompt with(Activity activity) {
        return new RatePrompt(activity);
    }

    public RatePrompt setLaunchThreshold(int launches) {
        this.launchThreshold = launches;
        return this;
    }

    public RatePrompt setRetryPolicy(RetryPolicy policy) {
        this.retryPolicy = policy;
        return this;
    }

    /** The real library may prompt for a store rating here; this stand-in does nothing. */
    public void checkAndShow() {
    }
}
