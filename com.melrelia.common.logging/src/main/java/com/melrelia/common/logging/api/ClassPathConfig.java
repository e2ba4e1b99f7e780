package com.melrelia.common.logging.api;

import java.util.Objects;

/**
 * Logging level of one logger class path and whether the class path also logs to the file.
 */
public class ClassPathConfig {

	/**
	 * The log4j levels; their lower case names are written to the log4j properties.
	 */
	public enum Level {
		/**
		 * The order runs from no output to all output. The provider uses only name(), lower-cased,
		 * for the log4j values.
		 */
		OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL
	}

	private final Level level;

	private final String classPath;

	private final boolean fileLogging;

	/**
	 * level must not be null, because the provider calls level.name() when it builds the logger
	 * entry. classPath becomes part of the log4j key.
	 */
	public ClassPathConfig(Level level, String classPath, boolean fileLogging) {
		this.level = level;
		this.classPath = classPath;
		this.fileLogging = fileLogging;
	}

	public ClassPathConfig(Level level, String classPath) {
		this(level, classPath, false);
	}

	public String getClassPath() {
		return classPath;
	}

	public Level getLevel() {
		return level;
	}

	public boolean isFileLogging() {
		return fileLogging;
	}

	/**
	 * Equal only when class path, level and file flag are equal, so a new level for a known class
	 * path is a new entry.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ClassPathConfig)) {
			return false;
		}
		ClassPathConfig other = (ClassPathConfig) obj;
		return level == other.level && fileLogging == other.fileLogging && Objects.equals(classPath, other.classPath);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so contains and hash-based
		// collections agree.
		return Objects.hash(level, classPath, fileLogging);
	}

	@Override
	public String toString() {
		return "ClassPathConfig [level=" + level + ", classPath=" + classPath + ", fileLogging=" + fileLogging + "]";
	}

}
