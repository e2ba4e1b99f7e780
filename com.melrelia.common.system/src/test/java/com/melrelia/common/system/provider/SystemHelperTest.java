/*
 * Checks SystemHelper.convertStringWithVariables: $name{key} reads key from the Properties passed
 * under name, ${key} reads the variable map, and other text is kept as written.
 */
package com.melrelia.common.system.provider;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class SystemHelperTest {

	@Test
	public void expandsPropertiesAndVariablesBetweenPlainText() {
		Properties db = new Properties();
		db.setProperty("host", "localhost");
		assertEquals("url=localhost:5432/demo", SystemHelper.convertStringWithVariables("url=$db{host}:${port}/demo",
				Map.of("db", db), Map.of("port", "5432")));
	}

	@Test
	public void aClosingBraceWithoutAnOpeningOneIsPlainText() {
		// "$5}" has no opening brace after the dollar sign, so it is copied unchanged; only ${x}
		// becomes 1.
		assertEquals("tip $5} for 1", SystemHelper.convertStringWithVariables("tip $5} for ${x}", Map.of(), Map.of("x", "1")));
	}

}
