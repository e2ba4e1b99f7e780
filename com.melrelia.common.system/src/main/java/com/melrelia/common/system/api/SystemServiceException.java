/*
 * Failure type the system service throws; each throw in the service wraps the file-handling
 * exception as its cause.
 */
package com.melrelia.common.system.api;

import com.melrelia.common.utils.ServiceException;

public class SystemServiceException extends ServiceException {

	/**
	 * A exception for system service errors
	 */

	private static final long serialVersionUID = 1398695512788025784L;

	public SystemServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemServiceException(String message) {
		super(message);
	}

}
