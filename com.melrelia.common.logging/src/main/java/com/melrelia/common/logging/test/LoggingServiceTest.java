/*
 * Exercises the logging service inside a running OSGi framework. It finds the service through a
 * tracker and registers this bundle's context. It then logs at DEBUG and INFO, switches this test
 * package to DEBUG and logs again. Only the context and the service lookup are asserted; the
 * effect of the level change shows in the log output.
 */
package com.melrelia.common.logging.test;

import com.melrelia.common.logging.api.ClassPathConfig;
import com.melrelia.common.logging.api.LoggingService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingServiceTest {
	private static final Logger logger = LoggerFactory.getLogger(LoggingServiceTest.class);

	// The tests need running on the OSGi framework
	private final BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
	private LoggingService logging;
	
	
	@Test
	public void test_Context() throws Exception {
		Assert.assertNotNull(context);
	}

	@Test
	public void test_logging() throws Exception {
		try{
			this.logging = getService(LoggingService.class);
			Assert.assertNotNull("LoggingService", logging);
			this.logging.register(this.context);
			// Gives the service time to apply the registration before the first messages are
			// logged.
			Thread.sleep(3000);
			logger.debug("DEBUG!");
			logger.info("INFO!");
			logging.setClassPathConfigs(new ClassPathConfig(ClassPathConfig.Level.DEBUG, "com.melrelia.common.logging.test", true));
			logger.debug("DEBUG!");
			logger.info("INFO!");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected Map<String, Object> buildProperties(){
		Map<String, Object> properties = new HashMap<>();
		properties.put(LoggingService.Constant.ROOT_LOGGING_LEVEL, ClassPathConfig.Level.INFO.name());
		properties.put(LoggingService.Constant.BUNDLE_LOGGING_LEVEL, ClassPathConfig.Level.INFO.name());
		return properties;
	}
	
	private <T> T getService(Class<T> clazz) throws InterruptedException {
		ServiceTracker<T, T> st = new ServiceTracker<T,T>(this.context, clazz, null);
		st.open();
		// Blocks for up to 3000 ms and returns null if no service appears, which the assertNotNull
		// in test_logging then reports.
		return st.waitForService(3000);
	}
	
}
