/*
 * Exercises the LoggingService in the embedded framework through ConfigAdmin and pax-logging. Each
 * test writes logging.properties into the project path, pushes a configuration under a new name
 * and waits for the service registered with that name. Results are read back from the log4j keys
 * of the org.ops4j.pax.logging configuration and from logs/logging.log.
 */
package com.melrelia.common.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melrelia.common.logging.api.ClassPathConfig;
import com.melrelia.common.logging.api.ClassPathConfig.Level;
import com.melrelia.common.logging.api.LoggingService;
import com.melrelia.common.system.api.SystemService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;

public class LoggingTest {

	/**
	 * This path is relative to the working directory; logFileHas reads it for lines from class
	 * paths set with file logging.
	 */
	private static final Path LOG_FILE = Paths.get("logs", "logging.log");

	private static OsgiFramework osgi;
	private static ConfigurationAdmin configAdmin;
	private static Path loggingConfigFile;
	private static BundleContext utils;

	@BeforeClass
	public static void start() throws Exception {
		osgi = new OsgiFramework();
		configAdmin = osgi.service(ConfigurationAdmin.class);
		loggingConfigFile = osgi.service(SystemService.class).getSystemConfig().getProjectPath().resolve("logging.properties");
		// register is given this context, and the expected logger key follows from the bundle's
		// symbolic name.
		utils = osgi.bundle("com.melrelia.common.utils").getBundleContext();
	}

	@AfterClass
	public static void stop() throws Exception {
		osgi.stop();
	}

	/**
	 * Writes the logging config file, then configures the service under a new name and waits for
	 * the service that was activated with it.
	 */
	private static LoggingService logging(String name, String fileAppenderType, String configFile) throws Exception {
		Files.writeString(loggingConfigFile, configFile);
		Hashtable<String, Object> config = new Hashtable<>();
		config.put("name", name);
		config.put("rootLoggingLevel", "warn");
		config.put("bundleLoggingLevel", "info");
		config.put("fileAppenderType", fileAppenderType);
		config.put("pattern", "%c %p %m%n");
		configAdmin.getConfiguration("com.melrelia.common.logging", null).update(config);
		// Polls up to 200 times at 50 ms, ten seconds in all. The name property tells the new
		// service apart from the one of an earlier configuration.
		for (int i = 0; i < 200; i++) {
			ServiceReference<LoggingService> ref = osgi.context().getServiceReference(LoggingService.class);
			if (ref != null && name.equals(ref.getProperty("name"))) {
				return osgi.context().getService(ref);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("LoggingService was not configured as " + name);
	}

	private static Dictionary<String, Object> paxLogging() throws Exception {
		return configAdmin.getConfiguration("org.ops4j.pax.logging", null).getProperties();
	}

	/** Logs through slf4j as the bundles do, which pax-logging serves. */
	private static void log(String logger, String level, String message) throws Exception {
		Bundle bundle = osgi.bundle("com.melrelia.common.logging");
		// The classes are loaded through the logging bundle and called by reflection, so the slf4j
		// that bundle sees is used. The level string is the method name, such as debug or info.
		Object slf4j = bundle.loadClass("org.slf4j.LoggerFactory").getMethod("getLogger", String.class).invoke(null, logger);
		bundle.loadClass("org.slf4j.Logger").getMethod(level, String.class).invoke(slf4j, message);
	}

	private static boolean logFileHas(String text) throws Exception {
		// Returns false while the file does not exist yet.
		return Files.exists(LOG_FILE) && Files.readString(LOG_FILE).contains(text);
	}

	@Test
	public void registeredBundleAndClassPathsConfigurePaxLogging() throws Exception {
		LoggingService logging = logging("job", "standard", "level.com.acme.props=debug\n");
		logging.register(utils);
		// Registering the same bundle twice must leave one entry in getServiceClassPaths.
		logging.register(utils);

		Dictionary<String, Object> pax = paxLogging();
		// rootLoggingLevel warn and bundleLoggingLevel info become level,stdout. The debug level
		// of com.acme.props comes from the level.<class path> line of the config file.
		assertEquals("warn,stdout", pax.get("log4j.rootLogger"));
		assertEquals("info,stdout", pax.get("log4j.logger.com.melrelia.common.utils"));
		assertEquals("debug,stdout", pax.get("log4j.logger.com.acme.props"));
		assertEquals(Collections.singletonList("com.melrelia.common.utils"), logging.getServiceClassPaths());

		logging.setClassPathConfigs(new ClassPathConfig(Level.DEBUG, "com.acme.loud", true),
				new ClassPathConfig(Level.WARN, "com.acme.quiet", true));
		// pax-logging takes the configuration on its own thread
		for (int i = 0; i < 100 && !logFileHas("first loud line"); i++) {
			log("com.acme.loud.Part", "debug", "first loud line");
			Thread.sleep(100);
		}
		// Once the loud line is in the file, the new levels are in force: the info line under the
		// WARN class path must stay out, while the DEBUG line gets in.
		log("com.acme.quiet.Part", "info", "quiet info line");
		log("com.acme.loud.Part", "debug", "last loud line");
		assertTrue(logFileHas("last loud line"));
		assertFalse(logFileHas("quiet info line"));
	}

	@Test
	public void globalLevelOfTheConfigFileOverridesTheBundleLevel() throws Exception {
		// With global.level=error in the config file, the registered bundle gets error instead of
		// the configured info.
		logging("global", "standard", "global.level=error\n").register(utils);
		assertEquals("error,stdout", paxLogging().get("log4j.logger.com.melrelia.common.utils"));
	}

	@Test
	public void fileAppenderTypesMapToLog4jAppenders() throws Exception {
		String[][] types = { { "standard", "org.apache.log4j.FileAppender" },
				{ "time", "org.apache.log4j.DailyRollingFileAppender" }, { "size", "org.apache.log4j.RollingFileAppender" } };
		for (String[] type : types) {
			// Each class path with file logging makes the service set log4j.appender.file, whose
			// class depends on fileAppenderType.
			logging(type[0], type[0], "").setClassPathConfigs(new ClassPathConfig(Level.INFO, "com.acme", true));
			assertEquals(type[0], type[1], paxLogging().get("log4j.appender.file"));
		}
		try {
			// An unknown type must throw IllegalArgumentException once a file appender is needed.
			logging("unknown", "unknown", "").setClassPathConfigs(new ClassPathConfig(Level.INFO, "com.acme", true));
			fail("an unknown file appender type was taken");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void projectSuiteRunsInTheFramework() throws Exception {
		// The configuration is set first, so a LoggingService exists before the bundle's own suite
		// runs.
		logging("suite", "standard", "");
		Bundle bundle = osgi.bundle("com.melrelia.common.logging");
		// JUnitCore and the suite are loaded through the logging bundle and driven by reflection,
		// so the suite runs with that bundle's classes. Exactly two tests must run and all must
		// pass, with the failures shown as the message.
		Object result = bundle.loadClass("org.junit.runner.JUnitCore").getMethod("runClasses", Class[].class).invoke(null,
				(Object) new Class<?>[] { bundle.loadClass("com.melrelia.common.logging.test.AllTests") });
		assertEquals(2, result.getClass().getMethod("getRunCount").invoke(result));
		assertEquals(String.valueOf(result.getClass().getMethod("getFailures").invoke(result)), true,
				result.getClass().getMethod("wasSuccessful").invoke(result));
	}

}
