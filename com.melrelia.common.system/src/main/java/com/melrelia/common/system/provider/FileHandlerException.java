/*
 * Checked exception that the file reading and writing helpers throw; the two-argument form keeps
 * the underlying cause.
 */
package com.melrelia.common.system.provider;

public class FileHandlerException extends Exception {

	/**
	 * exception than work with data streams
	 */
	private static final long serialVersionUID = 5893565873466047273L;

	public FileHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileHandlerException(String message) {
		super(message);
	}
}
