/**
 * Gives the api package the OSGi semantic version 1.0.0.
 */
@Version("1.0.0")
package com.melrelia.common.system.api;

import org.osgi.annotation.versioning.Version;
