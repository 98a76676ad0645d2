package flar2.elementalxkernel.fragments;

/**
 * Each run reposts itself after 500 ms until onPause removes it.
 */
class RefreshTask implements Runnable {
    final DashboardFragment monitor;

    RefreshTask(DashboardFragment monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.refreshLiveReadings();
        monitor.handler.postDelayed(monitor.refreshTask, 500);
    }

}
