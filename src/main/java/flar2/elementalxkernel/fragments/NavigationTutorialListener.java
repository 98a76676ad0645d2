/*
 * Second step of the first-run tutorial: clicking the navigation showcase hides it and shows the
 * performance showcase, which is the final step.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class NavigationTutorialListener implements View.OnClickListener {

    final DashboardFragment monitor;

    NavigationTutorialListener(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onClick(View v) {
        monitor.navigationTutorial.hide();
        monitor.perfTutorial.show();
    }
}
