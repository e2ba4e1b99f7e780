/*
 * Watches the parent directory of one listener's file through the default file system's
 * WatchService and forwards create, modify and delete events for that file to the listener. The
 * constructor registers the directory. On a worker thread, run blocks on take, filters events by
 * file name, dispatches them and resets the key, until the key turns invalid or the thread is
 * interrupted.
 */
package com.melrelia.common.filewatcher.provider;

import com.melrelia.common.filewatcher.api.FileListener;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileWatcher implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(FileWatcher.class);

	/**
	 * Unchecked cast so that the event context can be read as a Path, the relative entry name that
	 * directory entry events carry.
	 */
	@SuppressWarnings("unchecked")
	static <T> WatchEvent<T> cast(WatchEvent<?> event) {
		return (WatchEvent<T>) event;
	}

	private final WatchService watchService;

	private final WatchKey key;
	private FileListener fileListener;

	public FileWatcher(FileListener fileListener) throws IOException {
		this.fileListener = fileListener;

		watchService = FileSystems.getDefault().newWatchService();

		Path directory = fileListener.getFilePath().getParent();
		// Registration is on the directory because a WatchService watches directories, not single
		// files; a failure surfaces as the constructor's IOException.
		key = directory.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
				StandardWatchEventKinds.ENTRY_MODIFY);
	}

	@Override
	public void run() {
		try {
			for (;;) {

				// wait for key to be signaled
				WatchKey key = watchService.take();

				if (this.key != key) {
					System.err.println("WatchKey not recognized!");
					continue;
				}

				for (WatchEvent<?> event : key.pollEvents()) {
					// get file name
					WatchEvent<Path> watchEvent = FileWatcher.cast(event);
					Path fileOfEvent = watchEvent.context();

					// The context is a name relative to the watched directory, and endsWith
					// compares whole name elements, so /data/app.conf matches app.conf but not
					// p.conf.
					if (!fileListener.getFilePath().endsWith(fileOfEvent)) {
						logger.debug("Other file was changed as the desired one: " + fileOfEvent);
						continue;
					}

					logger.debug("Watch event for type '{}' and file '{}'", watchEvent.kind(), fileOfEvent);

					if (watchEvent.kind().equals(StandardWatchEventKinds.ENTRY_CREATE)) {
						fileListener.fileCreated();
					} else if (watchEvent.kind().equals(StandardWatchEventKinds.ENTRY_MODIFY)) {
						fileListener.fileModified();
					} else if (watchEvent.kind().equals(StandardWatchEventKinds.ENTRY_DELETE)) {
						fileListener.fileDeleted();
					}

				}

				// IMPORTANT: The key must be reset after processed
				boolean valid = key.reset();
				// An invalid key, for instance after the watched directory is deleted, ends the
				// loop and so the thread; no further callbacks arrive.
				if (!valid) {
					break;
				}
			}
		} catch (InterruptedException x) {
		}
	}
}
