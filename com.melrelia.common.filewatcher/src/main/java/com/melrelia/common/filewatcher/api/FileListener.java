/*
 * Callback contract for one file: watchers report its creation, modification and deletion.
 */
package com.melrelia.common.filewatcher.api;

import java.nio.file.Path;

public interface FileListener {

	void fileCreated();

	void fileModified();

	void fileDeleted();

	Path getFilePath();

}
