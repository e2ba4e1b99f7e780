/*
 * Starts a fresh framework and checks that every bundle, the system bundle included, reached
 * ACTIVE. It then waits for each of the four services, and the framework is stopped even when a
 * check fails.
 */
package com.melrelia.common.run;

import static org.junit.Assert.assertEquals;

import com.melrelia.common.filewatcher.api.FileWatcherService;
import com.melrelia.common.logging.api.LoggingService;
import com.melrelia.common.system.api.SystemService;
import com.melrelia.common.task.api.TaskService;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class StartTest {

	@Test
	public void everyBundleIsActiveAndTheFourServicesAreThere() throws Exception {
		OsgiFramework osgi = new OsgiFramework();
		try {
			for (Bundle bundle : osgi.context().getBundles()) {
				// The symbolic name is the failure message, so it names the bundle that did not
				// start.
				assertEquals(bundle.getSymbolicName(), Bundle.ACTIVE, bundle.getState());
			}
			// TaskService activates LoggingService, which needs SystemService, ConfigAdmin and
			// pax-logging
			osgi.service(TaskService.class);
			osgi.service(LoggingService.class);
			osgi.service(SystemService.class);
			osgi.service(FileWatcherService.class);
		} finally {
			osgi.stop();
		}
	}

}
