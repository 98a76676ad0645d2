/*
 * Receives battery-change broadcasts and passes the raw level and temperature extras to the
 * dashboard, which formats and colours them. A missing extra arrives as 0.
 */
package flar2.elementalxkernel.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
    final DashboardFragment monitor;

    BatteryReceiver(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent batteryIntent) {
        int level = batteryIntent.getIntExtra("level", 0);
        int temperature = batteryIntent.getIntExtra("temperature", 0);
        monitor.updateBattery(temperature, level);
    }
}
