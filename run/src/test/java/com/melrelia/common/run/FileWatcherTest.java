/*
 * Drives the FileWatcherService in the embedded framework with a listener that queues the events
 * of one file. Writing another file in the same folder must raise nothing. Creating, appending to
 * and deleting the watched file must arrive in that order, and nothing may arrive after the
 * listener is removed. A listener in a folder that does not exist is refused with
 * FileWatcherServiceException.
 */
package com.melrelia.common.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrelia.common.filewatcher.api.FileListener;
import com.melrelia.common.filewatcher.api.FileWatcherService;
import com.melrelia.common.filewatcher.api.FileWatcherServiceException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileWatcherTest {

	private static OsgiFramework osgi;
	private static FileWatcherService watcher;

	@BeforeClass
	public static void start() throws Exception {
		osgi = new OsgiFramework();
		watcher = osgi.service(FileWatcherService.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		osgi.stop();
	}

	private static class Listener implements FileListener {
		/**
		 * The service may call back on another thread; the blocking queue lets the test wait for
		 * those events.
		 */
		private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
		private final Path file;

		Listener(Path file) {
			this.file = file;
		}

		@Override
		public void fileCreated() {
			events.add("created");
		}

		@Override
		public void fileModified() {
			events.add("modified");
		}

		@Override
		public void fileDeleted() {
			events.add("deleted");
		}

		@Override
		public Path getFilePath() {
			return file;
		}

		/** Skips repeated events of one kind, as one write may raise several. */
		String next() throws InterruptedException {
			// Waits up to five seconds for the first event, then drops any equal events queued
			// right behind it.
			String event = events.poll(5, TimeUnit.SECONDS);
			while (event != null && event.equals(events.peek())) {
				events.poll();
			}
			return event;
		}

		/**
		 * Waits only half a second and returns null when no event came; it is used to assert
		 * silence.
		 */
		String quiet() throws InterruptedException {
			return events.poll(500, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void listenerHearsItsOwnFileUntilRemoved() throws Exception {
		// The folder is created under the working directory before the listener is added, because
		// a listener in a missing folder is refused.
		Path folder = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "watched");
		Path file = folder.resolve("watched.txt");
		Listener listener = new Listener(file);
		watcher.addFileListener(listener);

		Files.writeString(folder.resolve("other.txt"), "other");
		// A file next to the watched one must not reach this listener.
		assertNull(listener.quiet());

		Files.createFile(file);
		assertEquals("created", listener.next());
		Files.writeString(file, "more", StandardOpenOption.APPEND);
		assertEquals("modified", listener.next());
		Files.delete(file);
		assertEquals("deleted", listener.next());

		watcher.removeFileListener(file);
		// the watcher ends at its next wait for events; one that is already queued still comes
		Thread.sleep(300);
		Files.createFile(file);
		assertNull(listener.quiet());
	}

	@Test(expected = FileWatcherServiceException.class)
	public void listenerInAMissingFolderIsRefused() throws Exception {
		watcher.addFileListener(new Listener(Paths.get("no-such-folder", "file.txt").toAbsolutePath()));
	}

}
