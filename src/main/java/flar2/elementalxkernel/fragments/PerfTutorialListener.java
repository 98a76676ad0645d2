/*
 * Final step of the first-run tutorial. It hides the last showcase, restores full opacity to the
 * dimmed dashboard and clears the first-run flag, so the next onCreateView skips the tutorial. It
 * then returns rotation to the sensor.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import flar2.elementalxkernel.utilities.Preferences;

class PerfTutorialListener implements View.OnClickListener {
    final DashboardFragment monitor;
    final RelativeLayout layout;

    PerfTutorialListener(DashboardFragment monitor, RelativeLayout layout) {
        this.monitor = monitor;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        monitor.perfTutorial.hide();

        layout.setAlpha(1.0f);

        Preferences.putPrefBoolean("prefFirstRunMonitor", false);

        monitor.setLandscapeOrientation();
    }
}
