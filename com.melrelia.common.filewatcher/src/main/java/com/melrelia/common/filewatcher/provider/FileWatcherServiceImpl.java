/*
 * OSGi component that runs one FileWatcher per added listener on a cached thread pool. It keeps
 * each task's Future in a concurrent map keyed by file path, so removeFileListener can cancel the
 * task by path. The pool is created in activate and shut down in deactivate.
 */
package com.melrelia.common.filewatcher.provider;

import com.melrelia.common.filewatcher.api.FileListener;
import com.melrelia.common.filewatcher.api.FileWatcherService;
import com.melrelia.common.filewatcher.api.FileWatcherServiceException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(name = "com.melrelia.filewatcher")
public class FileWatcherServiceImpl implements FileWatcherService {

	private static final Logger logger = LoggerFactory.getLogger(FileWatcherServiceImpl.class);

	/**
	 * Adding a listener for a path already present overwrites its entry, so a later removal
	 * cancels only the newer watcher.
	 */
	private Map<Path, Future<?>> futures = new ConcurrentHashMap<>();

	private ExecutorService executor;

	@Activate
	void activate() {
		executor = Executors.newCachedThreadPool();
	}

	@Deactivate
	void deactivate() {

		try {
			executor.awaitTermination(1L, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			logger.error("InterruptedException", ex);
		}

		// Interrupts watchers still running: their blocking take throws InterruptedException,
		// which ends their run loops.
		executor.shutdownNow();

	}

	@Override
	public void addFileListener(FileListener fileListener) throws FileWatcherServiceException {

		try {
			FileWatcher watcher = new FileWatcher(fileListener);

			Future<?> future = executor.submit(watcher);

			futures.put(fileListener.getFilePath(), future);

		} catch (IOException e1) {
			// The watcher fails during construction, before submission, so nothing is started or
			// stored for this listener.
			throw new FileWatcherServiceException("IOException", e1);
		}
	}

	@Override
	public void removeFileListener(Path path) throws FileWatcherServiceException {
		// A path that is not in the map is ignored without error.
		if (futures.containsKey(path)) {
			Future<?> future = futures.get(path);

			// The interrupt wakes the watcher's blocking take, and the watcher's loop then ends.
			future.cancel(true);

			futures.remove(path);
		}
	}

}
