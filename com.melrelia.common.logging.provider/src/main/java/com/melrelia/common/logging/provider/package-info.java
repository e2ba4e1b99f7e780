/**
 * Gives this package the OSGi semantic version that bundle tooling records when exporting it.
 */
@Version("1.0.0")
package com.melrelia.common.logging.provider;

import org.osgi.annotation.versioning.Version;
