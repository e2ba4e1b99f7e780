/*
 * Exception raised by file watcher service operations, carrying a message and optionally the
 * underlying cause, such as a wrapped IOException.
 */
package com.melrelia.common.filewatcher.api;

import com.melrelia.common.utils.ServiceException;

public class FileWatcherServiceException extends ServiceException {

	private static final long serialVersionUID = 6074201408850894195L;

	public FileWatcherServiceException(final String msg, final Throwable cause) {
		super(msg, cause);
	}

	public FileWatcherServiceException(final String msg) {
		super(msg);
	}

}
