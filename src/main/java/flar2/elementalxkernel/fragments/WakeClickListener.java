/*
 * Click handler for the wake section; it asks the dashboard to switch to the section named Wake.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class WakeClickListener implements View.OnClickListener {
    final DashboardFragment monitor;

    WakeClickListener(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onClick(View v) {
        monitor.selectSection("Wake");
    }
}
