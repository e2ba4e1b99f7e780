/**
 * Gives the provider package the OSGi semantic version 1.0.0.
 */
@Version("1.0.0")
package com.melrelia.common.system.provider;

import org.osgi.annotation.versioning.Version;
