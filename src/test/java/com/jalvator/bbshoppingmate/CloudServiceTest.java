/*
 * Starts CloudService twice and counts the live CloudService.AppThread instances in the JVM;
 * exactly one must run. After destroy, the test polls up to 50 times at 100 ms, about five
 * seconds, for it to end.
 */
package com.jalvator.bbshoppingmate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The sync service: one worker thread however often it is started, and none once it is destroyed. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

	static long workers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CloudService.AppThread && t.isAlive()).count();
	}

	@Test
	public void oneWorkerThatEndsWithTheService() throws Exception {
		TestApp.start();
		ServiceController<CloudService> service = Robolectric.buildService(CloudService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, workers());
		service.destroy();
		for (int i = 0; i < 50 && workers() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, workers());
	}
}
