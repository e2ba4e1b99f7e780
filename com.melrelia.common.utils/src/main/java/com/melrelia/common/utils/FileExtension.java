package com.melrelia.common.utils;

/**
 * File name extensions of the files the system keeps in a project.
 */
public interface FileExtension {

	/**
	 * The default root file name is "causetree" + ROOT_FILE, giving "causetree.ctree".
	 */
	public static final String ROOT_FILE = ".ctree";

}
