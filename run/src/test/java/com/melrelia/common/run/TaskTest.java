/*
 * Checks the TaskService pool in the embedded framework with jobs that record their id and thread
 * in shared static collections and then block on a latch. Every pool thread gets a held job, and
 * three more jobs are submitted out of order. Once one thread is freed, those three must start in
 * compareTo order. The test then checks each result, that stopping the bundle ends every pool
 * thread, that the restarted service runs tasks, and that submit returns null after shutdown.
 */
package com.melrelia.common.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrelia.common.task.api.Task;
import com.melrelia.common.task.api.TaskService;
import com.melrelia.common.task.api.TaskStatus;
import com.melrelia.common.task.api.TaskStatusHistory;
import com.melrelia.common.task.api.TaskStatusType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class TaskTest {

	/**
	 * Start order of all jobs, written from pool threads. The entries after the first `threads`
	 * ones belong to the queued jobs.
	 */
	private static final List<String> started = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Each pool thread that ran a job; each is joined after the bundle stops.
	 */
	private static final Set<Thread> workers = Collections.synchronizedSet(new HashSet<>());

	private static class Job implements Task {
		private final String id;
		private final CountDownLatch release;

		Job(String id, CountDownLatch release) {
			this.id = id;
			this.release = release;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public int compareTo(Task other) {
			// Ordering by id makes queued1 run before queued2, and queued2 before queued3.
			return id.compareTo(other.getId());
		}

		@Override
		public TaskStatusHistory call() throws Exception {
			started.add(id);
			workers.add(Thread.currentThread());
			release.await();
			return new TaskStatusHistory(new TaskStatus(TaskStatusType.OK, id));
		}
	}

	@Test
	public void tasksBeyondThePoolWaitAndRunInTheirOrder() throws Exception {
		OsgiFramework osgi = new OsgiFramework();
		try {
			TaskService tasks = osgi.service(TaskService.class);
			// the pool has a thread per processor and one more; each holds a task until released
			int threads = Runtime.getRuntime().availableProcessors() + 1;
			List<CountDownLatch> holds = new ArrayList<>();
			List<Job> jobs = new ArrayList<>();
			for (int i = 0; i < threads; i++) {
				holds.add(new CountDownLatch(1));
				jobs.add(new Job("busy" + i, holds.get(i)));
			}
			// A count of zero never blocks, so these jobs return at once.
			CountDownLatch free = new CountDownLatch(0);
			for (String id : new String[] { "queued3", "queued1", "queued2" }) {
				jobs.add(new Job(id, free));
			}

			List<Future<TaskStatusHistory>> futures = new ArrayList<>();
			for (Job job : jobs) {
				futures.add(tasks.submit(job));
				// After the last held job is submitted, this waits up to five seconds until all of
				// them have started, so no queued job can take a thread first.
				if (futures.size() == threads) {
					for (int i = 0; i < 100 && started.size() < threads; i++) {
						Thread.sleep(50);
					}
				}
			}
			// one thread is freed, and takes the queued tasks one after the other
			holds.get(0).countDown();
			// These are only the queued jobs' futures; they finish in turn on the one freed
			// thread.
			for (Future<TaskStatusHistory> future : futures.subList(threads, futures.size())) {
				assertNotNull(future);
				future.get(10, TimeUnit.SECONDS);
			}
			// Submitted as 3, 1, 2, they must start as 1, 2, 3.
			assertEquals(Arrays.asList("queued1", "queued2", "queued3"), started.subList(threads, started.size()));

			holds.forEach(CountDownLatch::countDown);
			for (int i = 0; i < jobs.size(); i++) {
				String id = jobs.get(i).getId();
				// Each history must hold an OK status whose text is the job's id.
				assertTrue(id, futures.get(i).get(10, TimeUnit.SECONDS).getHistory().values().stream()
						.anyMatch(status -> status.getType() == TaskStatusType.OK && status.getText().equals(id)));
			}

			// stopping the bundle ends the pool's threads; started again, it runs tasks in a new pool
			Bundle bundle = osgi.bundle("com.melrelia.common.task");
			bundle.stop();
			// join waits at most ten seconds for each thread, which must then no longer be alive.
			for (Thread worker : workers) {
				worker.join(10000);
				assertFalse(worker.getName(), worker.isAlive());
			}
			bundle.start();
			TaskService restarted = osgi.service(TaskService.class);
			assertNotNull(restarted.submit(new Job("again", free)).get(10, TimeUnit.SECONDS));

			// shutdown with a timeout shuts the pool down and returns once it has ended
			CompletableFuture.runAsync(() -> restarted.shutdown(100)).get(10, TimeUnit.SECONDS);
			// After shutdown, submit must return null instead of a future.
			assertNull(restarted.submit(new Job("late", free)));
		} finally {
			osgi.stop();
		}
	}

}
