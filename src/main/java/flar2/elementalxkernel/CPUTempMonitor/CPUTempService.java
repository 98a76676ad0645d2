package flar2.elementalxkernel.CPUTempMonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.Preferences;

/**
 * Shows the CPU temperature in an ongoing notification while it runs, refreshed every few
 * seconds. The unit comes from the "tempUnit" extra: "1" Celsius, "2" Fahrenheit, null Celsius.
 * The node is read the way the Dashboard reads it.
 */
public class CPUTempService extends Service {

    // 100 and 101 are the powersave and performance notifications.
    private static final int NOTIFICATION_ID = 102;
    /**
     * Milliseconds between two readings.
     */
    private static final long REFRESH_INTERVAL = 3000;

    /**
     * Created with the service on the main thread, so refreshTask and every notification update
     * run there.
     */
    private final Handler handler = new Handler();
    private final SysfsController sysReader = new SysfsController();
    private NotificationManager notificationManager;
    private int tempIndex = 0;
    private String tempUnit = "1";
    private boolean foreground = false;

    /**
     * Reposts itself after each run. Exactly one post must be pending at a time; onStartCommand
     * removes it before posting again.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            showTemperature();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Probed once, as the Dashboard does.
        tempIndex = sysReader.findExistingIndex(PathTable.cpuTempPaths);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system has no intent; the last unit is kept then.
        if (intent != null) {
            String unit = intent.getStringExtra("tempUnit");
            tempUnit = (unit == null) ? "1" : unit;
        }
        // Started again while running (unit changed): refresh now and keep a single schedule.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
        // After a restart by the system the intent is null, which the check above handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshTask);
        // Removes the notification along with the foreground state. The cancel below also covers a
        // notification that was never posted as foreground.
        stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String readTemperature() {
        String curCpuTemp;
        // Nexus6 reads thermal_zone6 directly instead of the probed path.
        if ("Nexus6".equals(Preferences.getPrefString("prefDeviceName")))
            curCpuTemp = sysReader.readFirstLine("/sys/class/thermal/thermal_zone6/temp");
        else
            curCpuTemp = sysReader.readFirstLine(PathTable.cpuTempPaths[tempIndex]);

        // The node could not be read.
        if (curCpuTemp == null) return "NA";
        curCpuTemp = curCpuTemp.trim();
        if (curCpuTemp.length() == 0 || curCpuTemp.equals("NA")) return "NA";

        // Millidegrees: "45000" becomes "45", while "45" or "450" stay as they are.
        if (curCpuTemp.length() > 4)
            curCpuTemp = curCpuTemp.substring(0, curCpuTemp.length() - 3);

        // Truncated, not rounded. For example, "37" gives 66.6, then 66 + 32 = 98°F.
        if (tempUnit.equals("2")) {
            try {
                return ((int) (Double.parseDouble(curCpuTemp) * 1.8) + 32) + "\u00B0F";
            } catch (NumberFormatException e) {
                // Text that is not a number is shown as it is, without a unit.
                return curCpuTemp;
            }
        }
        return curCpuTemp + "\u00B0C";
    }

    private void showTemperature() {
        Notification notification = new Notification.Builder(this)
                .setOngoing(true)
                .setContentTitle(getString(R.string.temp_notification_title))
                .setContentText(readTemperature())
                .setSmallIcon(getApplicationInfo().icon)
                .setShowWhen(false)
                .build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // The first notification goes through startForeground so the service keeps running. Later
        // ones replace it under the same id.
        if (!foreground) {
            startForeground(NOTIFICATION_ID, notification);
            foreground = true;
        } else {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
