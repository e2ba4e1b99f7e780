/*
 * Unchecked OSGi service exception for logging failures; both constructors pass the SUBCLASSED
 * type code, so callers see it as a custom service error.
 */
package com.melrelia.common.logging.api;

import org.osgi.framework.ServiceException;

public class LoggingServiceException extends ServiceException {

	private static final long serialVersionUID = -5161482137365942248L;

	public LoggingServiceException(String msg, Throwable cause) {
		super(msg, ServiceException.SUBCLASSED, cause);
	}

	public LoggingServiceException(String msg) {
		super(msg, ServiceException.SUBCLASSED);
	}

}
