package com.melrelia.common.system.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Static file access of the system service; every I/O failure becomes a FileHandlerException.
 */
class UnicodeFileHandler {

	/**
	 * The caller owns the returned stream and must close it.
	 */
	static InputStream readStreamFromFile(Path file) throws FileHandlerException {
		try {
			return Files.newInputStream(file);
		} catch (IOException ex) {
			throw new FileHandlerException("Cannot read file: " + file, ex);
		}
	}

	/**
	 * Decodes as UTF-8. Malformed input fails with an IOException and so becomes a
	 * FileHandlerException.
	 */
	static String readString(Path file) throws FileHandlerException {
		try {
			return Files.readString(file, StandardCharsets.UTF_8);
		} catch (IOException ex) {
			throw new FileHandlerException("Cannot read file: " + file, ex);
		}
	}

	/**
	 * The stream creates the file or truncates an existing one.
	 */
	static OutputStream getOutputStreamFromFile(Path file) throws FileHandlerException {
		try {
			return Files.newOutputStream(file);
		} catch (IOException ex) {
			throw new FileHandlerException("Cannot write file: " + file, ex);
		}
	}

	/**
	 * Returns false and leaves an existing file unchanged when overwrite is false.
	 */
	static boolean writeString(String content, Path file, String charset, boolean overwrite) throws FileHandlerException {
		if (!overwrite && Files.exists(file)) {
			return false;
		}
		try {
			// An unknown charset name throws an unchecked exception from Charset.forName, not a
			// FileHandlerException.
			Files.writeString(file, content, Charset.forName(charset));
			return true;
		} catch (IOException ex) {
			throw new FileHandlerException("Cannot write file: " + file, ex);
		}
	}

}
