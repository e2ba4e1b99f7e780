/*
 * OSGi component implementing SystemService on top of one SystemConfigImpl, created with the
 * component object, so project folders and properties files are located and possibly created
 * before activation. Configuration methods pass straight to that object. File methods turn a path
 * into an absolute one against the current project folder or the projects root, call
 * UnicodeFileHandler, and rethrow its FileHandlerException as SystemServiceException. Deactivation
 * clears the configuration.
 */
package com.melrelia.common.system.provider;

import com.melrelia.common.system.api.SystemConfig;
import com.melrelia.common.system.api.SystemService;
import com.melrelia.common.system.api.SystemServiceException;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ConfigurationPolicy;
import org.osgi.service.component.annotations.Deactivate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * With an optional configuration policy the component activates whether or not a configuration
 * exists for its PID.
 */
@Component(name = "com.melrelia.common.system", configurationPid = "com.melrelia.common.system", configurationPolicy = ConfigurationPolicy.OPTIONAL)
public class SystemServiceImpl implements SystemService {

	/**
	 * The activation and utils methods of system service
	 */

	private static final Logger logger = LoggerFactory.getLogger(SystemServiceImpl.class);

	/**
	 * Shared by every method; the layers added through the add methods live only in this object.
	 */
	private SystemConfig config = new SystemConfigImpl();

	@Activate
	protected void activate(ComponentContext cc, BundleContext bc, Map<String, Object> props) {
		// props holds the component properties, including any configuration; they are only logged.
		logger.info("activate" + props);
	}

	@Deactivate
	protected void deactivate(ComponentContext cc, BundleContext bc, Map<String, Object> props) {
		logger.info("deactivate" + props);
		// Empties the shared composite, so project.dir is gone until setProjectName runs again.
		config.clear();
	}

	/************************ interface methods ******************************************************************/

	@Override
	public void setProjectName(String projectName) {
		// Switches the project in place; later project-relative paths resolve against the new
		// folder.
		config.setProjectName(projectName);
	}

	@Override
	public SystemConfig getSystemConfig() {
		// Returns the live object, so changes made through it affect this service.
		return config;
	}

	@Override
	public void saveSystemConfig() {
		config.saveProjectProperties();
	}

	@Override
	public SystemConfig addSystemConfig(SystemConfig systemConfig) {
		return config.addSystemConfig(systemConfig);
	}

	@Override
	public SystemConfig addMap(String globalKey, Map<String, Object> configMap) {
		return config.addMap(globalKey, configMap);
	}

	@Override
	public SystemConfig addProperties(String globalKey, Properties properties) {
		return config.addProperties(globalKey, properties);
	}

	@Override
	public InputStream readStream(Path filePath) throws SystemServiceException {
		try {
			// The path is passed on as given, without the project or root resolution the other
			// read methods apply.
			return UnicodeFileHandler.readStreamFromFile(filePath);
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public String readString(Path filePath) throws SystemServiceException {
		try {
			return UnicodeFileHandler.readString(filePath);
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public InputStream getInputStreamFromProjectHome(Path filePath) throws SystemServiceException {
		try {
			return UnicodeFileHandler.readStreamFromFile(getAbsoluteToProjectPath(filePath));
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public String getInputStringFromProjectHome(Path filePath) throws SystemServiceException {
		try {
			return UnicodeFileHandler.readString(getAbsoluteToProjectPath(filePath));
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public boolean writeToProjectHome(String content, Path filePath) throws SystemServiceException {
		try {
			return UnicodeFileHandler.writeString(content, getAbsoluteToProjectPath(filePath), "UTF-8", true);
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public OutputStream getOutputStreamToProjectHome(Path filePath) throws SystemServiceException {
		try {
			return UnicodeFileHandler.getOutputStreamFromFile(getAbsoluteToProjectPath(filePath));
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public InputStream getInputStreamFromRoot(Path filePath) throws SystemServiceException {
		try {
			return UnicodeFileHandler.readStreamFromFile(getAbsoluteToRootPath(filePath));
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public String getInputStringFromRoot(Path filePath) throws SystemServiceException {
		try {
			return UnicodeFileHandler.readString(getAbsoluteToRootPath(filePath));
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

	@Override
	public boolean isFileExistsinProjectHome(Path filePath) {
		return getAbsoluteToProjectPath(filePath).toFile().exists();
	}

	@Override
	public Path getAbsoluteToProjectPath(Path relativePath) {
		// Example: relative data/a.txt with project folder R/demo gives R/demo/data/a.txt;
		// absolute paths pass unchanged.
		if (!relativePath.isAbsolute()) {
			Path projectHome = config.getProjectPath();
			return projectHome.resolve(relativePath);
		}
		return relativePath;
	}

	@Override
	public Path getRelativeToProjectPath(Path absolutePath) {
		if (absolutePath.isAbsolute()) {
			Path projectHome = config.getProjectPath();
			// Example: R/demo/data/a.txt relative to R/demo gives data/a.txt; a path outside that
			// folder gets leading .. steps.
			return projectHome.relativize(absolutePath);
		}
		return absolutePath;
	}

	@Override
	public boolean isRelativeToProjectHome(Path absolutePath) {
		Path projectPath = config.getProjectPath();
		// startsWith compares whole name elements, so R/demo2 does not count as inside R/demo.
		return absolutePath.startsWith(projectPath);
	}

	@Override
	public boolean isFileExistsinRoot(Path filePath) {
		return getAbsoluteToRootPath(filePath).toFile().exists();
	}

	@Override
	public Path getAbsoluteToRootPath(Path relativePath) {
		if (!relativePath.isAbsolute()) {
			// The root is recomputed on each call, so it can differ from the root the project
			// folder was built from if the causetree folder in the working directory appears or
			// disappears.
			Path rootPath = config.getProjectsRootPath();
			return rootPath.resolve(relativePath);
		}
		return relativePath;
	}

	@Override
	public Path getRelativeToRootPath(Path absolutePath) {
		if (absolutePath.isAbsolute()) {
			Path rootPath = config.getProjectsRootPath();
			return rootPath.relativize(absolutePath);
		}
		return absolutePath;
	}

	@Override
	public boolean isRelativeToRoot(Path absolutePath) {
		Path rootPath = config.getProjectsRootPath();
		// Same whole-element comparison as isRelativeToProjectHome, against the freshly computed
		// projects root.
		return absolutePath.startsWith(rootPath);
	}

	@Override
	public boolean writeToRoot(String content, Path filePath) throws SystemServiceException {
		try {
			// Relative paths are written under the projects root, not inside the current project.
			return UnicodeFileHandler.writeString(content, getAbsoluteToRootPath(filePath), "UTF-8", true);
		} catch (FileHandlerException ex) {
			throw new SystemServiceException("FileHandlerException", ex);
		}
	}

}
