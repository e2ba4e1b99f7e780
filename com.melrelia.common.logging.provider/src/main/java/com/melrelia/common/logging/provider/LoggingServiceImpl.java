package com.melrelia.common.logging.provider;

import com.melrelia.common.logging.api.ClassPathConfig;
import com.melrelia.common.logging.api.LoggingService;
import com.melrelia.common.logging.api.LoggingServiceException;
import com.melrelia.common.system.api.SystemService;
import com.melrelia.common.system.api.SystemServiceException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.metatype.annotations.Designate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logging service configured the pax-logging service
 * with log4j properties and manages the configuration per bundle.
 */
@Designate(ocd = LoggingConfig.class)
@Component(name = "com.melrelia.common.logging")
public class LoggingServiceImpl implements LoggingService {

    /**
     * Reference to the logger
     **/
    private static final Logger logger = LoggerFactory.getLogger(LoggingServiceImpl.class);

    /**
     * Name and location of the logging file
     **/
    private static final String LOGGING_FILE = "logs/logging.log";

    /**
     * Service PID of the service that holds the logger configuration
     **/
    private static final String PAX_LOGGING = "org.ops4j.pax.logging";

    /**
     * Name of the console appender
     **/
    private static final String CONSOLE_APPENDER = "stdout";

    /**
     * Name of the file appender
     **/
    private static final String FILE_APPENDER = "file";

    /**
     * additivity definition
     **/
    private static final String LOG4J_ADDITIVITY = "log4j.additivity.";

    /**
     * Reference to the system service
     **/
    @Reference
    private SystemService system;

    /**
     * The properties that are set for pax-logging update
     **/
    private final Hashtable<String, Object> log4jProps = new Hashtable<>();

    /**
     * list of package paths and their logging levels
     */
    private List<ClassPathConfig> classPathConfigList = new ArrayList<>();

    /**
     * list of all loggers from all services
     **/
    private final List<String> serviceClassPaths = new ArrayList<>();

    /**
     * Reference to the pax-logging configuration service
     **/
    private Configuration configuration;

    /**
     * The logging level for the root logger appender
     **/
    private ClassPathConfig.Level rootLoggingLevel;

    /**
     * pattern for logging
     **/
    private String pattern;

    /**
     * max file size for rolling file appender
     **/
    private String maxFileSize;

    /**
     * max file number for rolling file appender
     **/
    private String maxBackupIndex;

    /**
     * datePattern for time-based file rolling
     **/
    private String datePattern;

    /**
     * fileAppenderType for:
     * standard: one logging file without rollback
     * time: rollback per time with data pattern
     * size: rollback per file size and number of backups
     **/
    private String fileAppenderType;

    /**
     * file with logging configuration entries:
     * global.level=warn
     * global.file=false
     * level.someBundleSymbolic.com.melrelia.core.api=debug
     * level.someBundleSymbolic.com.melrelia.core.provider.entity=debug
     * level.someBundleSymbolic.com.melrelia.core.provider=debug
     **/
    private String loggingConfigFile;

    /**
     * path and name of the logging file
     **/
    private String loggingFile;

    /**
     * default level for all logger without configuration
     **/
    private ClassPathConfig.Level globalLevel;

    /**
     * default file logging flag for all loggers without configuration
     **/
    private Boolean globalFile;

    /**
     * Service activation method.
     *
     * @param bundleContext project bundle context
     * @param config        configuration properties set of the bundle
     */
    @Activate
    protected void activate(final BundleContext bundleContext, final LoggingConfig config) {

        logger.info("activate: " + config.name());

        // set configuration parameter
        // Throws IllegalArgumentException when the configured level is not a ClassPathConfig.Level
        // name, so activation fails before the pax-logging configuration is fetched.
        this.rootLoggingLevel = ClassPathConfig.Level.valueOf(config.rootLoggingLevel().toUpperCase());
        // The level that register gives a bundle, unless the config file sets global.level.
        this.globalLevel = ClassPathConfig.Level.valueOf(config.bundleLoggingLevel().toUpperCase());
        this.pattern = config.pattern();
        this.maxFileSize = config.maxFileSize();
        this.maxBackupIndex = config.maxBackupIndex();
        this.datePattern = config.datePattern();
        this.fileAppenderType = config.fileAppenderType();
        this.loggingConfigFile = config.loggingConfigFile();
        // Always the fixed relative path; no configuration attribute changes where the file
        // appender writes.
        this.loggingFile = LOGGING_FILE;

        // get the service configuration admin service instance
        final ConfigurationAdmin configAdmin;
        try {

            // get the configuration admin service reference for pax logging
            configAdmin = this.getConfigurationAdmin(bundleContext);
            // A null location binds the pax-logging configuration to no bundle; the same
            // Configuration object is updated on every setClassPathConfigs call.
            this.configuration = configAdmin.getConfiguration(PAX_LOGGING, null);

        } catch (final IOException ex) {
            logger.error("IOException by load pax logging configuration");
            // Leaves configuration null and skips loading the config file; later register or
            // deactivate calls then dereference a null configuration.
            return;
        }

        // set bundle specific logging levels
        logger.info("load class path config file");
        // Must run after the configuration is fetched; it fills globalLevel, globalFile and the
        // class path list that register relies on.
        this.loadLoggingConfigurationFile();
    }

    /**
     * Service deactivation method.
     *
     * @param context project bundle context
     * @param config  configuration properties set of the bundle
     */
    @Deactivate
    protected void deactivate(final BundleContext context, final LoggingConfig config) {

        logger.info("deactivate: " + config.name());

        // delete configuration
        try {
            // Removes the whole pax-logging configuration, including the entries built for other
            // bundles.
            this.configuration.delete();
        } catch (final IOException ex) {
            logger.error("IOException by delete pax logging configuration");
        }
    }

    /**
     * service method register from project bundle logger
     */
    @Override
    public void register(final BundleContext bundleContext) throws LoggingServiceException {

        // Fallbacks for a level or file flag that neither the configuration nor the config file
        // set.
        if (this.globalLevel == null) {
            this.globalLevel = ClassPathConfig.Level.OFF;
        }

        if (this.globalFile == null) {
            this.globalFile = false;
        }

        // Both values are fixed on the first call, so every later bundle gets the same defaults.
        this.register(bundleContext, this.globalLevel, this.globalFile);
    }

    /**
     * service method register from project bundle logger
     */
    @Override
    public void register(final BundleContext bundleContext, final ClassPathConfig.Level level, final boolean file) throws LoggingServiceException {

        // get name of the project bundle
        final String classPath = bundleContext.getBundle().getSymbolicName();
        if (!this.serviceClassPaths.contains(classPath)) {
            this.serviceClassPaths.add(classPath);
        }

        // build new logging properties and add to list
        final ClassPathConfig config = new ClassPathConfig(level, classPath, file);
        // Each registration rebuilds and pushes the whole pax-logging configuration, not only this
        // bundle's entry.
        this.setClassPathConfigs(config);
    }

    /**
     * service getter method for all logging class paths of the osgi services
     */
    @Override
    public List<String> getServiceClassPaths() throws LoggingServiceException {
        // Returns the live list of the class paths that register recorded.
        return this.serviceClassPaths;
    }

    /**
     * service method to set new logging configuration
     */
    @Override
    public void setClassPathConfigs(ClassPathConfig... classPathConfigs) throws LoggingServiceException {

        // add all passed configuration elements
        if ((classPathConfigs != null) && (classPathConfigs.length > 0)) {

            // Null or empty input skips the merge but still rebuilds and pushes the current
            // configuration.
            logger.debug("add class paths configs: " + Arrays.toString(classPathConfigs));

            // add new entries
            for (final ClassPathConfig config : classPathConfigs) {
                // Duplicate detection depends on ClassPathConfig.equals; entries are appended and
                // never removed or replaced.
                if (!this.classPathConfigList.contains(config)) {
                    this.classPathConfigList.add(config);
                }
            }
        }

        // build root console appender
        this.buildRootConsoleAppender();

        // build all file appenders
        if ("standard".equals(this.fileAppenderType)) {

            this.buildStandardFileAppenderProperties();

        } else if ("time".equals(this.fileAppenderType)) {

            this.buildTimeBasedRollingFileAppenderProperties();

        } else if ("size".equals(this.fileAppenderType)) {

            this.buildSizeBasedRollingFileAppenderProperties();

        } else {
            // An unknown type is only detected here, on the first update, not at activation;
            // log4jProps then keeps the console entries until the next successful update clears
            // them.
            throw new IllegalArgumentException("File appender type not supported: " + this.fileAppenderType);
        }

        logger.debug("update pax-Logging configuration");

        // final update configuration file
        try {
            // Hands the full property set to pax-logging, which replaces the previous
            // configuration rather than merging with it.
            this.configuration.update(this.log4jProps);
        } catch (final IOException ex) {
            throw new LoggingServiceException("IOException by update pax logging configuration", ex);
        }

        // clear properties
        this.log4jProps.clear();
    }

    /**
     * sets the root logger as console appender
     */
    private void buildRootConsoleAppender() {

        // The root logger always goes to the console only, at rootLoggingLevel; file output is per
        // class path.
        logger.debug("build root logging appender");

        // build root logger and console appender info
        this.log4jProps.put("log4j.rootLogger", this.rootLoggingLevel.name().toLowerCase() + "," + CONSOLE_APPENDER);
        this.log4jProps.put("log4j.appender." + CONSOLE_APPENDER, "org.apache.log4j.ConsoleAppender");
        this.log4jProps.put("log4j.appender." + CONSOLE_APPENDER + ".layout", "org.apache.log4j.PatternLayout");
        this.log4jProps.put("log4j.appender." + CONSOLE_APPENDER + ".layout.ConversionPattern", this.pattern);
    }

    /**
     * sets a single file appender without rollover
     */
    private void buildStandardFileAppenderProperties() {

        // The file appender is defined only if some class path references it, so log4j does not
        // create an unused file.
        if (this.buildAppenderEntry()) {

            logger.debug("build standard file appender");

            this.log4jProps.put("log4j.appender." + FILE_APPENDER, "org.apache.log4j.FileAppender");
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".file", this.loggingFile);
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".append", "true");
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".layout", "org.apache.log4j.PatternLayout");
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".layout.ConversionPattern", this.pattern);
        }
    }

    /**
     * sets a rolling file appender limited by max file size and backup count
     */
    private void buildSizeBasedRollingFileAppenderProperties() {

        // Same rule as the standard appender: no file appender without a class path that logs to
        // file.
        if (this.buildAppenderEntry()) {

            logger.debug("build SIZE based file appender");

            this.log4jProps.put("log4j.appender." + FILE_APPENDER, "org.apache.log4j.RollingFileAppender");
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".file", this.loggingFile);
            // Passed as a log4j size string, for example the default "1KB".
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".MaxFileSize", this.maxFileSize);
            // With the default "10", log4j keeps logging.log plus up to ten rolled backups.
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".MaxBackupIndex", this.maxBackupIndex);
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".layout", "org.apache.log4j.PatternLayout");
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".layout.ConversionPattern", this.pattern);
        }
    }

    /**
     * sets a rolling file appender that rolls over by date pattern
     */
    private void buildTimeBasedRollingFileAppenderProperties() {

        if (this.buildAppenderEntry()) {

            logger.debug("build TIME based file appender");

            // DailyRollingFileAppender rolls at the granularity of the finest unit in datePattern;
            // the default ends in minutes, so it rolls each minute.
            this.log4jProps.put("log4j.appender." + FILE_APPENDER, "org.apache.log4j.DailyRollingFileAppender");
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".file", this.loggingFile);
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".datePattern", this.datePattern);
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".layout", "org.apache.log4j.PatternLayout");
            this.log4jProps.put("log4j.appender." + FILE_APPENDER + ".layout.ConversionPattern", this.pattern);
        }
    }

    /**
     * add level for every package and additional file appender
     *
     * @return true if at least one class path logs to the file appender
     */
    private boolean buildAppenderEntry() {

        // Also writes the per class path logger entries as a side effect, so it must run before
        // the appender check result is used.
        boolean hasFileAppender = false;

        // set log properties
        for (final ClassPathConfig classPathConfig : this.classPathConfigList) {

            // Null entries can enter through setClassPathConfigs varargs and are skipped here.
            if (classPathConfig != null) {
                final String classPath = classPathConfig.getClassPath();
                final ClassPathConfig.Level level = classPathConfig.getLevel();

                // log4j.logger.org.apache.felix.framework=INFO
                final String key = "log4j.logger." + classPath;

                // off,stdout | warn,stdout,file
                String loggerEntry = level.name().toLowerCase() + "," + CONSOLE_APPENDER;
                if (classPathConfig.isFileLogging()) {
                    loggerEntry += "," + FILE_APPENDER;
                    hasFileAppender = true;
                }

                // A later entry with the same class path overwrites an earlier one in log4jProps.
                this.log4jProps.put(key, loggerEntry);

                // no additivity for package path
                this.log4jProps.put(LOG4J_ADDITIVITY + classPath, "false");
            }
        }

        return hasFileAppender;
    }

    /**
     * write current logging configuration properties file
     */
    private void writeLoggingPropertiesFile() {

        OutputStream out = null;
        try {

            // build propertie elements
            final Properties properties = new SortedProperties();
            for (final ClassPathConfig level : this.classPathConfigList) {
                // The stored key is the bare class path with no "level." prefix, so
                // loadLoggingConfigurationFile would not read these entries back.
                properties.setProperty(level.getClassPath(), level.getLevel().name());
            }

            // get logging configuration path and name
            final Path filePath = Paths.get(this.loggingConfigFile);

            // set comment
            final String comments = "configuration to set logging level for a specific service";

            // build new output stream to file
            out = this.system.getOutputStreamToProjectHome(filePath);

            // write properties
            properties.store(out, comments);

        } catch (final IOException ex) {
            logger.error("IOException by write logging properties to file");

        } catch (final SystemServiceException ex) {
            logger.error("SystemServiceException by write logging properties to file");

        } finally {
            // close stream
            try {
                // Reaching here with a null stream is caught as a NullPointerException and only
                // logged.
                out.close();
            } catch (final NullPointerException ex) {
                logger.error("NullPointerException by close output stream");
            } catch (final IOException ex) {
                logger.error("IOException by close output stream");
            }
        }
    }

    /**
     * set new class package path configurations from file
     */
    private void loadLoggingConfigurationFile() {

        InputStream in = null;
        try {

            // build propertie container
            final Properties properties = new SortedProperties();

            // get logging configuration path and name
            final Path filePath = Paths.get(this.loggingConfigFile);

            // if no file exists, only warning
            if (!this.system.isFileExistsinProjectHome(filePath)) {
                logger.warn("No logging config properties file exists at " + filePath.toString());
                // With no file, globalLevel stays the bundle level and register falls back to no
                // file logging.
                return;
            }

            // get input stream from file
            in = this.system.getInputStreamFromProjectHome(filePath);

            // load properties
            properties.load(in);

            // save entries with prefix to the class path logging level list
            for (final Object obj : properties.keySet()) {

                // get key from property entry
                final String key = (String) obj;

                // get value from property entry
                final String property = properties.getProperty(key);
                // Empty values are skipped so valueOf is not called on an empty name.
                if ((property == null) || property.isEmpty()) {
                    continue;
                }

                if (key.equalsIgnoreCase("global.level")) {
                    // An unknown level name throws IllegalArgumentException, which these catch
                    // blocks do not handle, so activation fails.
                    this.globalLevel = ClassPathConfig.Level.valueOf(property.toUpperCase());

                } else if (key.equalsIgnoreCase("global.file")) {
                    // Any value other than "true" (case ignored) yields false.
                    this.globalFile = Boolean.valueOf(property);

                } else if (key.startsWith("level.")) {

                    // build logger
                    final ClassPathConfig.Level level = ClassPathConfig.Level.valueOf(property.toUpperCase());
                    // the class path is the key after "level."
                    final ClassPathConfig classPathConfig = new ClassPathConfig(level, key.substring("level.".length()));
                    this.classPathConfigList.add(classPathConfig);
                }
            }

        } catch (final IOException ex) {
            logger.error("IOException by load logging properties from file");

        } catch (final SystemServiceException ex) {
            logger.error("SystemServiceException by load logging properties from file");

        } finally {
            // close stream
            try {
                // A missing file returns before the stream is opened, so in is null here and a
                // NullPointerException is logged on every start without a config file.
                in.close();
            } catch (final NullPointerException ex) {
                logger.error("NullPointerException by close input stream");
            } catch (final IOException ex) {
                logger.error("IOException by close input stream");
            }
        }
    }

    /**
     * verify the configuration - test method
     */
    private void writeLog4JConfigurationFile() {

        // properties converter
        try {
            final Properties properties = new SortedProperties();
            properties.putAll(this.log4jProps);

            // Writes to the process working directory, not the project home, and the writer is not
            // closed.
            final Writer writer = new FileWriter("log4j.properties");
            final String comments = "log4j properties\nThis file has no function! It is only to verify the configuration!";
            properties.store(writer, comments);

        } catch (final IOException ex) {
            logger.error("IOException by write log4j properties to file");
        }
    }

    /**
     * @return osgi configuration admin service instance
     */
    private ConfigurationAdmin getConfigurationAdmin(final BundleContext bundleContext) {

        // Looked up by class name; a missing ConfigurationAdmin throws IllegalStateException,
        // which activate does not catch.
        final ServiceReference<?> ref = bundleContext.getServiceReference(ConfigurationAdmin.class.getName());
        if (ref == null) {
            throw new IllegalStateException("Cannot find a configuration admin service");
        }

        // The service is fetched without a matching ungetService.
        return (ConfigurationAdmin) bundleContext.getService(ref);
    }
}
