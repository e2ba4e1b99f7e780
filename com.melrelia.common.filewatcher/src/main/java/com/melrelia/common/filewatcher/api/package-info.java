/**
 * Declares OSGi semantic version 1.0.0 for the file watcher API package.
 */
@Version("1.0.0")
package com.melrelia.common.filewatcher.api;

import org.osgi.annotation.versioning.Version;
