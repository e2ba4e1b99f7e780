/*
 * Defines the logging service contract. Callers register a bundle context, optionally forcing a
 * level and file output, and can then replace per-class-path logging settings at runtime. The
 * nested constants hold shared key strings, such as the level keys the test puts in its property
 * map.
 */
package com.melrelia.common.logging.api;

import java.util.List;

import org.osgi.framework.BundleContext;

public interface LoggingService {

	void register(BundleContext context);

	/**
	 * level and file override configured defaults; failures surface as
	 * LoggingServiceException, an unchecked OSGi ServiceException.
	 */
	void register(BundleContext context, ClassPathConfig.Level level, boolean file) throws LoggingServiceException;
	
	List<String> getServiceClassPaths();
	
	/**
	 * Varargs, so a call may pass no configs or several; the test passes one DEBUG config for its
	 * own package.
	 */
	void setClassPathConfigs(ClassPathConfig... classPathConfigs);
	
	
	public static class Constant{
		public static final String BUNDLE_LOGGING_LEVEL = "bundleLoggingLevel";
		public static final String ROOT_LOGGING_LEVEL = "rootLoggingLevel";
		public static final String ALL_BUNDLES = "allBundles";
		public static final String LOGGING_LEVEL = "logging/level";
		public static final String LEVEL = "level";
		public static final String LOG4J_LOGGER = "log4j.logger.";
		public static final String LOAD_CLASS_PATHS = "load-class-paths";
		public static final String LOGGING = "logging";
	}
	
}
