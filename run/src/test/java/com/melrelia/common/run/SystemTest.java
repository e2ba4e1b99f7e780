/*
 * Runs the SystemService against a real folder tree under the user's home. It deletes and rebuilds
 * melrelia/causetree with a root file in _system, then checks project selection, maps and
 * properties read through the typed getters, saving the config, text writes to the project and the
 * root, and the error for a missing file.
 */
package com.melrelia.common.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrelia.common.system.api.SystemConfig;
import com.melrelia.common.system.api.SystemService;
import com.melrelia.common.system.api.SystemServiceException;
import com.melrelia.common.utils.FileExtension;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Test;

public class SystemTest {

	@Test
	public void projectSettingsAndFiles() throws Exception {
		Path root = Paths.get(System.getProperty("user.home"), "melrelia", "causetree");
		if (Files.exists(root)) {
			try (Stream<Path> paths = Files.walk(root)) {
				// Reverse order puts children before their parents, so each folder is already
				// empty when it is deleted.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		String rootFile = "causetree" + FileExtension.ROOT_FILE;
		Files.createDirectories(root.resolve("_system"));
		// This is the root file in _system. After setProjectName, the same content is expected in
		// the project folder.
		Files.writeString(root.resolve("_system").resolve(rootFile), "root");

		OsgiFramework osgi = new OsgiFramework();
		try {
			SystemService system = osgi.service(SystemService.class);
			// The service creates the global config file in _system when it starts.
			assertTrue(Files.exists(root.resolve("_system").resolve("globalconfig.properties")));

			system.setProjectName("demo");
			Path demo = root.resolve("demo");
			assertEquals(demo, system.getSystemConfig().getProjectPath());
			assertEquals("root", Files.readString(demo.resolve(rootFile)));

			system.addMap("db", Map.of("url", "jdbc:x"));
			Properties app = new Properties();
			app.setProperty("port", "8080");
			app.setProperty("debug", "true");
			system.addProperties("app", app);
			SystemConfig config = system.getSystemConfig();
			// Entries are read back as name.key, and the typed getters parse the stored text, such
			// as "8080".
			assertEquals("jdbc:x", config.getString("db.url"));
			assertEquals(8080, config.getInt("app.port", 0));
			assertTrue(config.getBoolean("app.debug", false));

			system.saveSystemConfig();
			Properties saved = new Properties();
			// saveSystemConfig writes into the project folder, not into _system.
			try (Reader reader = Files.newBufferedReader(demo.resolve("globalconfig.properties"))) {
				saved.load(reader);
			}
			assertEquals("jdbc:x", saved.getProperty("db.url"));
			assertEquals("8080", saved.getProperty("app.port"));

			Path notes = Paths.get("notes.txt");
			system.writeToProjectHome("erste Fassung", notes);
			// The second write replaces the first and must keep the non-ASCII letters intact.
			system.writeToProjectHome("Grüße, Ærø", notes);
			assertEquals("Grüße, Ærø", system.getInputStringFromProjectHome(notes));
			system.writeToRoot("überall", notes);
			assertEquals("überall", system.getInputStringFromRoot(notes));
			// writeToRoot writes a separate file, so the project's copy keeps its own text.
			assertEquals("Grüße, Ærø", Files.readString(demo.resolve(notes)));

			try {
				system.getInputStringFromProjectHome(Paths.get("missing.txt"));
				throw new AssertionError("a missing file was read");
			} catch (SystemServiceException expected) {
			}
		} finally {
			osgi.stop();
		}
	}

}
