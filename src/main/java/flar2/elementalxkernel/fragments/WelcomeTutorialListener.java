/*
 * First step of the first-run tutorial: dismissing the welcome showcase shows the navigation
 * showcase. It also raises the dashboard's alpha from 0.2 to 0.4, so more of the screen shows
 * through.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.RelativeLayout;

class WelcomeTutorialListener implements View.OnClickListener {

    final DashboardFragment monitor;
    final RelativeLayout layout;

    WelcomeTutorialListener(DashboardFragment monitor, RelativeLayout layout) {
        this.monitor = monitor;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        monitor.welcomeTutorial.hide();
        monitor.navigationTutorial.show();

        layout.setAlpha(0.4f);

    }
}
