/*
 * Self-rescheduling loop: each run refreshes the live readings and posts the fragment's task again
 * 500 ms later, until onPause removes it.
 */
package flar2.elementalxkernel.fragments;

class LiveReadingsTask implements Runnable {
    final DashboardFragment monitor;

    LiveReadingsTask(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.refreshLiveReadings();
        monitor.handler.postDelayed(monitor.refreshTask, 500);
    }

}
