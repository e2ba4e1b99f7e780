/*
 * Declares the service other code uses for configuration and file access. Configuration calls pass
 * through to one SystemConfig. File reads and writes take a path that, when not absolute, is
 * resolved against either the current project folder or the projects root. File-handling failures
 * surface as SystemServiceException.
 */
package com.melrelia.common.system.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

public interface SystemService {

	/**
	 * interface for constructing system access.
	 * Use it for read from system directory
	 */

	void setProjectName(String projectName);

	SystemConfig getSystemConfig();

	void saveSystemConfig();

	SystemConfig addMap(String globalKey, Map<String, Object> configMap);

	SystemConfig addProperties(String globalKey, Properties properties);

	SystemConfig addSystemConfig(SystemConfig systemConfig);

	/**
	 * Reads the given path as it is, without resolving it against the project or root folder.
	 */
	InputStream readStream(Path filePath) throws SystemServiceException;

	String readString(Path filePath) throws SystemServiceException;

	InputStream getInputStreamFromProjectHome(Path filePath) throws SystemServiceException;

	String getInputStringFromProjectHome(Path filePath) throws SystemServiceException;

	boolean writeToProjectHome(String content, Path filePath) throws SystemServiceException;

	OutputStream getOutputStreamToProjectHome(Path filePath) throws SystemServiceException;

	/** get data from root directory **/

	InputStream getInputStreamFromRoot(Path filePath) throws SystemServiceException;

	String getInputStringFromRoot(Path filePath) throws SystemServiceException;

	/**
	 * Each converter between absolute and project- or root-relative form leaves a path unchanged
	 * when it is already in the target form.
	 */
	Path getAbsoluteToProjectPath(Path relativePath);

	Path getRelativeToProjectPath(Path absolutePath);

	boolean isFileExistsinProjectHome(Path filePath);

	boolean isRelativeToProjectHome(Path absolutePath);

	Path getAbsoluteToRootPath(Path relativePath);

	Path getRelativeToRootPath(Path absolutePath);

	boolean isRelativeToRoot(Path absolutePath);

	boolean isFileExistsinRoot(Path filePath);

	boolean writeToRoot(String content, Path filePath) throws SystemServiceException;
}
