/*
 * Holds shared string constants. These are property keys for the project, user, working and
 * projects-root directories, the root file name and the file separator. The rest are fixed vendor
 * and system names and a system marker.
 */
package com.melrelia.common.utils;

public interface SystemKey {

	public static final String PROJECT_DIR_KEY = "project.dir";
	public static final String PROJECT_NAME_KEY = "project.name";
	/**
	 * "user.dir" and "file.separator" match standard Java system property names, so
	 * System.getProperty can read them directly.
	 */
	public static final String USER_DIR_KEY = "user.dir";
	public static final String WORKING_DIR_KEY = "working.dir";
	public static final String ROOT_FILE_NAME_KEY = "root.file.name";
	public static final String PROJECTS_ROOT_DIR_KEY = "projects.root.dir";
	public static final String FILE_SEPARATOR_KEY = "file.separator";
	public static final String VENDOR = "melrelia";
	public static final String CAUSETREE = "causetree";
	public static final String SYSTEM = "_system";
	public static final String AT_SYSTEM_MARKER = "@system";
	
	
}
