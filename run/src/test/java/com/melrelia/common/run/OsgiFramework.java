/*
 * The constructor starts the framework and installs every jar from bundles.dir before starting any
 * of them. Later calls look up the context, bundles by symbolic name and services; stop must be
 * called to end the framework.
 */
package com.melrelia.common.run;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/**
 * An embedded Felix with the bundles that the build collected in target/bundles, less the Gogo
 * shell. The framework exports the project's API packages and ConfigAdmin's from the test class
 * path, so the tests share those types with the bundles.
 */
final class OsgiFramework {

	/**
	 * These are comma-separated OSGi export clauses. Their versions must satisfy the import ranges
	 * of the bundles, or those bundles do not resolve.
	 */
	private static final String TEST_CLASS_PATH_PACKAGES = "com.melrelia.common.utils;version=1.0.0,"
			+ "com.melrelia.common.filewatcher.api;version=1.0.0,com.melrelia.common.logging.api;version=1.0.0,"
			+ "com.melrelia.common.system.api;version=1.0.0,com.melrelia.common.task.api;version=1.0.0,"
			+ "org.osgi.service.cm;version=1.6.1";

	private final Framework framework;

	OsgiFramework() throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, "felix-cache");
		// The felix-cache folder is cleared when the framework is first initialised, so each new
		// instance starts without bundles left from an earlier run.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, TEST_CLASS_PATH_PACKAGES);
		framework = new FrameworkFactory().newFramework(config);
		framework.start();

		// All bundles are installed before any is started, so a bundle can resolve against bundles
		// that come later in the folder listing.
		List<Bundle> bundles = new ArrayList<>();
		// The bundles.dir system property must name an existing folder of bundle jars.
		for (File jar : new File(System.getProperty("bundles.dir")).listFiles()) {
			if (!jar.getName().startsWith("org.apache.felix.gogo")) {
				bundles.add(context().installBundle(jar.toURI().toString()));
			}
		}
		for (Bundle bundle : bundles) {
			bundle.start();
		}
	}

	BundleContext context() {
		return framework.getBundleContext();
	}

	Bundle bundle(String symbolicName) {
		for (Bundle bundle : context().getBundles()) {
			// Returns the first bundle with this symbolic name and throws when none matches.
			if (bundle.getSymbolicName().equals(symbolicName)) {
				return bundle;
			}
		}
		throw new IllegalArgumentException("No bundle " + symbolicName);
	}

	<T> T service(Class<T> type) throws InterruptedException {
		ServiceTracker<T, T> tracker = new ServiceTracker<>(context(), type, null);
		tracker.open();
		// Waits up to ten seconds. A missing service fails the test, with the type name as the
		// message.
		T service = tracker.waitForService(10000);
		assertNotNull(type.getName(), service);
		return service;
	}

	void stop() throws Exception {
		framework.stop();
		// Framework.stop returns at once; waitForStop blocks up to ten seconds until the framework
		// has stopped.
		framework.waitForStop(10000);
	}

}
