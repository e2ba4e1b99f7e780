/*
 * Collects the logging service tests into one JUnit suite so they run together.
 */
package com.melrelia.common.logging.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	LoggingServiceTest.class
})
public class AllTests {

}
