/**
 * Marks the logging API package with semantic version 1.0.0 for OSGi package versioning.
 */
@Version("1.0.0")
package com.melrelia.common.logging.api;

import org.osgi.annotation.versioning.Version;
