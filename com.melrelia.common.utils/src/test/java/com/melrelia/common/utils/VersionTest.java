/*
 * Checks Version with four dot-separated segments and with the fourth left out. Setting "7.x"
 * changes only the first segment; x is not a number, so 5 and 6 stay.
 */
package com.melrelia.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {

	@Test
	public void parsesFourSegmentsAndKeepsTheOldValueOfABadOne() {
		Version version = new Version("4.5.6.beta");
		assertEquals("4.5.6.beta", version.toString());
		assertEquals("4.5.6", version.toString(false));

		version.setVersionAsString("7.x");
		assertEquals("7.5.6", version.toString(false));
	}

}
