package com.melrelia.common.utils;

/**
 * Checked base of the service exceptions of the common bundles.
 */
public class ServiceException extends Exception {

	/**
	 * Fixed so that serialized instances stay compatible between builds.
	 */
	private static final long serialVersionUID = -3017625481470361327L;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(String message) {
		super(message);
	}

}
