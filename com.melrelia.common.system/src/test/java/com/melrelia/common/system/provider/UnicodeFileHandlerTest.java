/*
 * Checks that UnicodeFileHandler.writeString with overwrite false refuses an existing file: the
 * second write returns false, and readString still gives the first content.
 */
package com.melrelia.common.system.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnicodeFileHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writeWithoutOverwriteLeavesAnExistingFile() throws Exception {
		Path file = folder.getRoot().toPath().resolve("globalconfig.properties");
		// The file does not exist yet, so this first write goes ahead even though overwrite is
		// false.
		UnicodeFileHandler.writeString("first", file, "UTF-8", false);
		assertFalse(UnicodeFileHandler.writeString("second", file, "UTF-8", false));
		assertEquals("first", UnicodeFileHandler.readString(file));
	}

}
