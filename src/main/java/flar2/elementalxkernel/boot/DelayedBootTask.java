package flar2.elementalxkernel.boot;

import com.d.a.a.a_2;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Runs on a worker thread started by BootService, waits, applies the saved settings, then stops
 * the service whatever the outcome.
 */
class DelayedBootTask implements Runnable {

	final BootService service;

	DelayedBootTask(BootService service) {
		this.service = service;
	}

	public void run() {

		try {

			// An interrupt only shortens the wait; settings are still applied afterwards.
			Thread.sleep(5000);

		} catch (InterruptedException localInterruptedException) {
			
		}

		try {

			service.applySettings();
			
		} catch (IOException localIOException) {
			
			localIOException.printStackTrace();
			
		} catch (a_2 localShellException) {
			
			localShellException.printStackTrace();

		} catch (TimeoutException localTimeoutException) {
			
			localTimeoutException.printStackTrace();
			
		}

		// Reached on success and after every caught failure, so the service never stays running.
		service.stopSelf();
		
	}
}
