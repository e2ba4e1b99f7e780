package com.melrelia.common.filewatcher.api;

import java.nio.file.Path;

import org.osgi.annotation.versioning.ProviderType;

/**
 * Implemented only by the provider bundle, so adding methods is a minor version change for
 * consumers.
 */
@ProviderType
public interface FileWatcherService {

	/**
	 * Adds a file listener
	 *
	 * @param fileListener the listener to notify about changes of its file
	 */
	void addFileListener(FileListener fileListener) throws FileWatcherServiceException;

	/**
	 * Removes a listener of a file.
	 *
	 * @param path path of the watched file
	 */
	void removeFileListener(Path path) throws FileWatcherServiceException;

}
