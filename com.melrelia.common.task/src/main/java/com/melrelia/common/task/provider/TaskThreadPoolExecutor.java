/*
 * Thread pool that takes tasks from a priority queue, so waiting tasks run in the order
 * Task.compareTo gives rather than in arrival order. newTaskFor wraps each submitted callable in a
 * comparable TaskFuture so the queue can order it. Each pool adds a JVM shutdown hook that shuts
 * it down at exit and is removed again in terminated.
 */
package com.melrelia.common.task.provider;

import com.melrelia.common.task.api.Task;
import com.melrelia.common.task.api.TaskStatusHistory;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskThreadPoolExecutor extends ThreadPoolExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskThreadPoolExecutor.class);

    private static final String NAME = "task";

    /**
     * Set once by the constructor and read by terminated to unregister the same thread.
     */
    private Thread shutdownHook;

    public TaskThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, int queueSize, RejectedExecutionHandler handler) {
        super(maximumPoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(queueSize), Executors.defaultThreadFactory(), handler);
        // Each instance registers its own JVM shutdown hook, and removes it once it has terminated.
        addShutdownHook();
    }

    private void addShutdownHook() {
        shutdownHook = new Thread(new StringBuilder(NAME).append("-shutdown").toString()) {
            @Override
            public void run() {
                try {
                    // Only starts an orderly shutdown; the hook does not wait for queued tasks to
                    // finish.
                    shutdown();
                } catch (Throwable thr) {
                    LOGGER.error("Throwable:", thr);
                }
            }
        };
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    @Override
    protected void terminated() {
        try {
            // Removing the hook also drops the runtime's reference to this pool, which the hook's
            // inner class holds.
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        } catch (IllegalStateException ex) {
            // the JVM is shutting down and runs the hook already
        }
    }

    public Future<TaskStatusHistory> submit(Task task) {
        return super.submit(task);
    }

    /**
     * The priority queue compares its entries, so each future compares by the Task it runs.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new TaskFuture<>(callable);
    }

    private static class TaskFuture<T> extends FutureTask<T> implements Comparable<TaskFuture<?>> {

        private final Task task;

        TaskFuture(Callable<T> task) {
            super(task);
            // Requires the callable to be a Task; any other callable makes this cast throw
            // ClassCastException.
            this.task = (Task) task;
        }

        @Override
        public int compareTo(TaskFuture<?> other) {
            // Ordering comes entirely from the tasks, so tasks that compare equal have no defined
            // order in the queue.
            return task.compareTo(other.task);
        }
    }
}
