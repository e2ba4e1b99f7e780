/**
 * Declares OSGi semantic version 1.0.0 for the task provider package.
 */
@Version("1.0.0")
package com.melrelia.common.task.provider;

import org.osgi.annotation.versioning.Version;
