/**
 * Marks the task API package with OSGi semantic version 1.0.0.
 */
@Version("1.0.0")
package com.melrelia.common.task.api;

import org.osgi.annotation.versioning.Version;
