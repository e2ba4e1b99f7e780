/**
 * Declares OSGi semantic version 1.0.0 for the file watcher provider package.
 */
@Version("1.0.0")
package com.melrelia.common.filewatcher.provider;

import org.osgi.annotation.versioning.Version;
