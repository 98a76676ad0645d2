/*
 * Waits five seconds, has the service apply its settings, then stops the service.
 */
package flar2.elementalxkernel.boot;

import com.d.a.a.a_2;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

class DelayedBootTask implements Runnable {

	final BootService service;

	DelayedBootTask(BootService service) {
		this.service = service;
	}

	public void run() {

		try {

			// An interrupt only cuts the pause short; applySettings still runs.
			Thread.sleep(5000);

		} catch (InterruptedException e) {
			
		}

		try {

			service.applySettings();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (a_2 e) {
			
			e.printStackTrace();

		} catch (TimeoutException e) {
			
			e.printStackTrace();
			
		}

		// Reached after any of the three caught exceptions as well.
		service.stopSelf();
		
	}
}
