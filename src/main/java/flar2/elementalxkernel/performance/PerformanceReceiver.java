/*
 * Turns the performance mode on or off when one of two broadcast actions arrives, such as the one
 * sent by the widget tap. If no prefDeviceName preference is stored, it opens StartActivity and
 * changes no setting.
 */
package flar2.elementalxkernel.performance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.StartActivity;
import flar2.elementalxkernel.utilities.Preferences;

public class PerformanceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("flar2.elementalxkernel.performance.DISABLE_PERFORMANCE".equals(action)) {
            // Both actions make this check because PerformanceToggle calls equals on the stored
            // device name, so the toggle is built only once that name exists.
            if(!Preferences.hasPref("prefDeviceName")) {
                startMainActivity();
            } else{
                new PerformanceToggle(context).setPerformance(false);
            }
        }

        if ("flar2.elementalxkernel.performance.ENABLE_PERFORMANCE".equals(action)) {
            if(!Preferences.hasPref("prefDeviceName")) {
                startMainActivity();
            } else{
                new PerformanceToggle(context).setPerformance(true);
            }
        }
    }
    private void startMainActivity() {
        Intent intent = new Intent(MainApp.getAppContext(), StartActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApp.getAppContext().startActivity(intent);
    }
}
