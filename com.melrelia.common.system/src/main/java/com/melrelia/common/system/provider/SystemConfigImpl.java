/*
 * Holds the composite configuration behind the system service and locates the project folders on
 * disk. The constructor picks the projects root (a causetree folder in the working directory if
 * present, else one under the user's home), fills in defaults for file separator, root file name
 * and project name, then selects the project. Selecting a project creates its folder, a properties
 * file and a copy of the system root file when the properties file is missing, reads that file
 * into the composite and records project.name and project.dir. Add calls and getters all go
 * through the same composite, and saving writes its first properties layer back to the project
 * folder.
 */
package com.melrelia.common.system.provider;

import com.melrelia.common.system.api.SystemConfig;
import com.melrelia.common.utils.FileExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration2.CompositeConfiguration;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.SystemConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SystemConfigImpl implements SystemConfig {

	/**
	 * The informations for the directories and files og the system directory
	 *
	 *
	 */

	private static final Logger logger = LoggerFactory.getLogger(SystemConfigImpl.class);

	private static final String USER_DIR = "user.dir";
	private static final String USER_HOME = "user.home";
	/**
	 * Text of a newly created project properties file, before any keys are saved.
	 */
	private static final String GLOBAL_CONFIGFILE_CONTENT = "# global configuration for causetree projects\n";
	/**
	 * Name of the per-project properties file, looked up inside each project folder.
	 */
	private static final String PROJECT_PROPERTIES = "globalconfig.properties";

	/**
	 * Values set directly on it go to its in-memory layer; each added configuration is inserted
	 * before that layer and searched in the order added.
	 */
	private CompositeConfiguration configuration = new CompositeConfiguration();

	private String fileSeparator;
	/**
	 * Projects root fixed once in the constructor; every project folder is resolved against it,
	 * even if getProjectsRootPath would later pick another folder.
	 */
	private Path projectRootPath;

	/**
	 * True once a project other than _system has been loaded; only closeProject sets it back to
	 * false.
	 */
	private boolean active;

	/**
	 * constructor for root path properties
	 */

	public SystemConfigImpl() {

		/*
		 * build a configuration with root path properties like file separator,
		 * user directory and default project directory
		 */

		final SystemConfiguration systemConfig = new SystemConfiguration();

		// Must be set before buildProjectPath below, which resolves the project folder against
		// this field.
		projectRootPath = getProjectsRootPath();
		if (projectRootPath == null) logger.error("No project path specified!");

		/* FileSeparator */
		fileSeparator = systemConfig.getString("file.separator");
		// Falls back to "/" when the JVM reports no file.separator property.
		if (fileSeparator == null) {
			fileSeparator = "/";
		}

		/* Rootfile */
		String fileName = systemConfig.getString("root.file.name");
		// Example: with no root.file.name system property the name becomes causetree followed by
		// FileExtension.ROOT_FILE.
		if (fileName == null) {
			logger.warn("No file name specified! Set default: causetree");
			fileName = "causetree" + FileExtension.ROOT_FILE;
		}
		// SystemConfiguration wraps the JVM system properties, so the default is stored there and
		// getRootFileName finds it through the composite.
		systemConfig.setProperty("root.file.name", fileName);

		/* Project name */
		String projectName = systemConfig.getString("project.name");
		// Without a project.name system property the _system project is loaded, which never marks
		// a project active.
		if (projectName == null) {
			logger.warn("No project folder specified! Set system default: _system");
			projectName = "_system";
		}
		/* system directory */
		Path systemPath = getSystemPath();
		// Exposes the system folder under the key @system in the composite's in-memory layer.
		configuration.setProperty("@system", systemPath.toString());

		/* set project path */
		buildProjectPath(projectName);

		/* produce composite configuration */
		configuration.addConfiguration(systemConfig);
	}

	@Override
	public String getString(String key) {
		// Searches all layers of the composite; null when none has the key.
		return configuration.getString(key);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return configuration.getString(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return configuration.getInt(key, defaultValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return configuration.getBoolean(key, defaultValue);
	}

	@Override
	public void clear() {
		// Drops the layers and values of the composite, so lookups, including project.dir, find
		// nothing until values are added again.
		configuration.clear();
	}

	@Override
	public void saveProjectProperties() {
		writeProjectProperties();
	}

	@Override
	public boolean isEmpty() {
		return configuration.isEmpty();
	}

	@Override
	public SystemConfig addSystemConfig(SystemConfig systemConfig) {
		// Casts the argument, so any other SystemConfig type fails with ClassCastException; the
		// other object's whole composite becomes one more layer searched after the existing ones.
		configuration.addConfiguration(((SystemConfigImpl) systemConfig).configuration);
		return this;
	}

	@Override
	public SystemConfig addMap(String globalKey, Map<String, Object> configMap) {
		// Reuses the first added layer when it is a properties layer, so the keys land in the
		// layer saveProjectProperties writes. Keys get globalKey and a dot in front, e.g.
		// globalKey db and key port gives db.port.
		PropertiesConfiguration projectPropertiesConfig = getPropertiesConfiguration();
		for (String key : configMap.keySet()) {
			projectPropertiesConfig.setProperty(globalKey + "." + key, configMap.get(key));
		}
		configuration.addConfiguration(projectPropertiesConfig);
		return this;
	}

	@Override
	public SystemConfig addProperties(String globalKey, Properties properties) {
		// Same layer choice and key prefixing as addMap, for keys of a Properties object.
		PropertiesConfiguration projectPropertiesConfig = getPropertiesConfiguration();
		for (Object key : properties.keySet()) {
			projectPropertiesConfig.setProperty(globalKey + "." + key, properties.get(key));
		}
		configuration.addConfiguration(projectPropertiesConfig);
		return this;
	}

	@Override
	public Path getProjectPath() {
		// project.dir is set by loadProjectProperties each time a project is built.
		return Paths.get((String) configuration.getProperty("project.dir"));
	}

	@Override
	public void setProjectName(String projectName) {
		// Each call loads the new project's properties as a further layer; earlier layers are not
		// removed.
		Path projectPath = buildProjectPath(projectName);
		logger.info("new project path: " + projectPath);
	}

	@Override
	public String getProjectName() {
		return (String) configuration.getProperty("project.name");
	}

	@Override
	public String getRootFileName() {
		return configuration.getString("root.file.name");
	}

	@Override
	public Path getRootFilePath() {
		// Example: project folder R/demo gives R/demo followed by the root file name.
		return getProjectPath().resolve(configuration.getString("root.file.name"));
	}

	@Override
	public String getFileSeparator() {
		return fileSeparator;
	}

	@Override
	public Path getUserHomePath() {
		// Read from the JVM property on each call.
		return Paths.get(System.getProperty(USER_HOME));
	}

	@Override
	public Path getWorkingDirPath() {
		return Paths.get(System.getProperty(USER_DIR));
	}

	@Override
	public boolean isProjectActive() {
		return active;
	}

	@Override
	public boolean isSystemProjectPath(Path projectPath) {
		// Compares only the last path element, ignoring case, so both R/_system and R/_SYSTEM
		// count.
		if (getProjectNameFromPath(projectPath).equalsIgnoreCase("_system")) {
			return true;
		}
		return false;
	}

	@Override
	public void closeProject() {
		// Only clears the flag; the configuration and project.dir stay as loaded.
		active = false;
	}

	/**
	 * check if a "causetree" directory exists in the working directory, then it
	 * is the project root directory, else the root directory is in the users
	 * home directory under melrelia/causetree
	 *
	 * @return the projects root directory
	 */

	@Override
	public Path getProjectsRootPath() {
		// Checked on every call, so creating or removing the causetree folder in the working
		// directory changes the answer.
		Path projectRootDir = getWorkingDirPath().resolve("causetree");
		if (!projectRootDir.toFile().exists()) {
			projectRootDir = getUserHomePath().resolve("melrelia")
					.resolve("causetree");
		}
		return projectRootDir;
	}

	@Override
	public Path getSystemPath() {
		// Example: root H/melrelia/causetree gives H/melrelia/causetree/_system.
		return getProjectsRootPath().resolve("_system");
	}

	/******************************* private methods *************************/

	private Path buildProjectPath(String projectName) {
		/* build specific project configuration */
		configuration.setProperty("project.name", projectName);
		// Resolved against the root fixed in the constructor, not a freshly computed one.
		Path projectPath = projectRootPath.resolve(projectName);
		// Generation must come first: loading only reads a properties file that already exists.
		generateProjectProperties(projectPath);
		loadProjectProperties(projectPath);

		return projectPath;
	}

	private PropertiesConfiguration getPropertiesConfiguration() {
		// Index 0 is the first configuration added to the composite; when that is not a properties
		// layer, a new unattached one is returned, which only addMap and addProperties then add.
		Configuration projectPropertiesConfig = configuration.getConfiguration(0);
		if (projectPropertiesConfig == null || !(projectPropertiesConfig instanceof PropertiesConfiguration)) {
			projectPropertiesConfig = new PropertiesConfiguration();
		}
		return (PropertiesConfiguration) projectPropertiesConfig;
	}

	private String getProjectNameFromPath(Path projectPath) {
		// Name of the last path element, e.g. _system for R/_system.
		int lastPartCount = projectPath.getNameCount() - 1;
		return projectPath.getName(lastPartCount).toString();
	}

	private void generateProjectProperties(Path projectPath) {
		/* check if configuration file exists */
		Path globalConfigFile = projectPath.resolve(PROJECT_PROPERTIES);
		// An existing properties file means the project is set up, so nothing is created or
		// copied.
		if (!Files.exists(globalConfigFile)) {
			try {
				// mkdirs returns false if the directory already exists; the file is written then as
				// well.
				if (globalConfigFile.getParent().toFile().mkdirs() || Files.isDirectory(globalConfigFile.getParent())) {
					UnicodeFileHandler.writeString(GLOBAL_CONFIGFILE_CONTENT, globalConfigFile, "UTF-8", false);
				} else {
					logger.error("Cannot make directory for project!");
				}
			} catch (FileHandlerException ex) {
				logger.error("FileHandlerException", ex);
			}
			/* copy original root file fom system directory! */
			Path rootFilePath = projectPath.resolve("causetree" + FileExtension.ROOT_FILE);
			// The root file is copied from the _system folder beside the new project folder; a
			// copy failure is only logged.
			Path projectsRootPath = projectPath.getParent();
			copyRootFileToNewProject(projectsRootPath, rootFilePath);
		} else {
			logger.debug("project file already exists");
		}
	}

	/*
	 * read and parse the project properties
	 */

	private void loadProjectProperties(Path projectPath) {
		PropertiesConfiguration propertiesConfiguration = new PropertiesConfiguration();

		/* new composite configuration */
		Path globalConfigFile = projectPath.resolve(PROJECT_PROPERTIES);
		// Taken from the project.name value that buildProjectPath has just set.
		String projectName = getProjectName();
		if (Files.exists(globalConfigFile)) {
			try {
				final BufferedReader br = new BufferedReader(
						new InputStreamReader(UnicodeFileHandler.readStreamFromFile(globalConfigFile)));
				// The parsed layer is added only when the read succeeds; failures are logged and
				// the project still loads without it.
				propertiesConfiguration.read(br);
				configuration.addConfiguration(propertiesConfiguration);
			} catch (FileHandlerException ex) {
				logger.error("FileHandlerException", ex);
			} catch (ConfigurationException ex) {
				logger.error("ConfigurationException", ex);
			} catch (IOException ex) {
				logger.error("IOException", ex);
			}
		} else {
			logger.error("No project property file exists for project '" + projectName);
		}
		/* set project home */
		if (projectPath != null && !projectName.equals("_system")) {
			active = true;
		}
		// Set even when the file could not be read, so getProjectPath points at the selected
		// folder.
		configuration.setProperty("project.dir", projectPath.toString());
	}

	/**
	 * write a modification of the system configuration to the file system
	 *
	 */
	private void writeProjectProperties() {
		OutputStream out = null;
		// Written into the folder stored as project.dir at the time of saving.
		Path globalConfigFile = getProjectPath().resolve(PROJECT_PROPERTIES);

		/* write to file */
		PropertiesConfiguration projectPropertiesConfig = getPropertiesConfiguration();
		// An empty layer is never written; this also covers the fresh layer returned when no
		// properties layer is first in the composite.
		if (projectPropertiesConfig.isEmpty()) {
			logger.error("configuration is empty!");
		} else {
			try {
				out = UnicodeFileHandler.getOutputStreamFromFile(globalConfigFile);
				final Writer writer = new OutputStreamWriter(out);
				projectPropertiesConfig.write(writer);
			} catch (IOException ex) {
				logger.error("IOException by write system configuration to file");
			} catch (FileHandlerException ex) {
				logger.error("IOException by write system configuration to file");
			} catch (ConfigurationException ex) {
				logger.error("IOException by write system configuration to file");
			} finally {
				// Runs in finally, so the stream is closed whether or not writing fails.
				if (out != null) {
					try {
						out.close();
					} catch (IOException ex) {
						logger.error("IOException by close out put stream");
					}
				}
			}
		}
	}

	/************************** File handling on host system *****************************************************/

	private void copyRootFileToNewProject(Path projectsRootPath, Path rootFilePath) {
		/* copy original root file fom system directory! */
		Path systemRootFilePath = projectsRootPath.resolve("_system")
				.resolve("causetree" + FileExtension.ROOT_FILE);
		try {
			// COPY_ATTRIBUTES keeps the file attributes; without REPLACE_EXISTING an existing
			// target makes the copy fail, and the failure is logged.
			Files.copy(systemRootFilePath, rootFilePath, StandardCopyOption.COPY_ATTRIBUTES);
		} catch (IOException ex) {
			logger.error("IOException by copy original root file fom system directory!", ex);
		}
	}

}
