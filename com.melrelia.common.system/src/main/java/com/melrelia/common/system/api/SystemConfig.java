/*
 * Declares the configuration contract: add methods merge more key/value sources into one lookup
 * and return the config for chaining, typed getters read keys with defaults, and path getters
 * locate the projects root, its system folder and the current project, which setProjectName
 * changes and closeProject marks inactive.
 */
package com.melrelia.common.system.api;

import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/**
 * helper API to build a configuration and manage project
 */
public interface SystemConfig {

	SystemConfig addSystemConfig(SystemConfig systemConfig);

	SystemConfig addMap(String globalKey, Map<String, Object> configMap);

	SystemConfig addProperties(String globalKey, Properties properties);

	boolean isEmpty();

	void clear();

	String getString(String key);

	String getString(String key, String defaultValue);

	int getInt(String key, int defaultValue);

	boolean getBoolean(String key, boolean defaultValue);

	String getProjectName();

	void setProjectName(String projectName);

	Path getProjectPath();

	String getRootFileName();

	Path getRootFilePath();

	String getFileSeparator();

	Path getUserHomePath();

	Path getWorkingDirPath();

	Path getSystemPath();

	Path getProjectsRootPath();

	boolean isProjectActive();

	boolean isSystemProjectPath(Path projectPath);

	void closeProject();

	void saveProjectProperties();

}
