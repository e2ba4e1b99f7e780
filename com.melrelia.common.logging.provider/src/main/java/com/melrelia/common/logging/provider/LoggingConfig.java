package com.melrelia.common.logging.provider;

import org.osgi.service.metatype.annotations.ObjectClassDefinition;

/**
 * Metatype definition behind the configuration passed to LoggingServiceImpl.activate; every
 * attribute is a String, so levels and sizes are only checked where they are used.
 */
@ObjectClassDefinition
@interface LoggingConfig {

    /**
     * Only read for the activate and deactivate log lines.
     */
    public abstract String name() default "default";

    public abstract String description() default "";

    /**
     * Not read by the service.
     */
    public abstract String version() default "1.0.0";

    /**
     * Root logging level for Apache Felix
     **/
    public abstract String rootLoggingLevel() default "off";

    /**
     * Base logging level for project specifig Bundels
     **/
    public abstract String bundleLoggingLevel() default "off";

    /**
     * max size for rollable file
     **/
    public abstract String maxFileSize() default "1KB";

    /**
     * max number of log files
     * one will be the logging.log file
     **/
    public abstract String maxBackupIndex() default "10";

    /**
     * logging pattern
     **/
    public abstract String pattern() default "%d{ISO8601}";

    /**
     * deploy date pattern
     * '.' => one backup fire with name of logging.log file
     * 'yyyy-MM-dd' => one file per day start
     * 'HH' => one file per hour
     * 'mm' => one file per minute
     **/
    public abstract String datePattern() default "'.'yyyy-MM-dd_HH-mm";

    /**
     * three fileAppenderType are possible:
     * standard: one logging file without rollback
     * time: rollback per time with data pattern
     * size: rollback per file size and number of backups
     **/
    public abstract String fileAppenderType() default "standard";

    /**
     * file with logging configuration entries:
     *
     * global.level=warn
     * global.file=false
     * level.someBundleSymbolic.com.melrelia.core.api=debug
     * level.someBundleSymbolic.com.melrelia.core.provider.entity=debug
     * level.someBundleSymbolic.com.melrelia.core.provider=debug
     **/
    public abstract String loggingConfigFile() default "logging.properties";

}
