/*
 * Click handler for the dashboard's CPU card. It opens the CPU time screen, using the fragment's
 * activity as the launching context and the fragment to start it.
 */
package flar2.elementalxkernel.fragments;

import android.content.Intent;
import android.view.View;

class CpuClickListener implements View.OnClickListener {
    final DashboardFragment monitor;

    CpuClickListener(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(monitor.getActivity(), CPUTimeActivity.class);
        monitor.startActivity(intent);
    }
}
