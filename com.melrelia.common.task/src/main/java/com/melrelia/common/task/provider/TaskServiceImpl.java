/*
 * OSGi component that backs TaskService with one TaskThreadPoolExecutor sized from the processor
 * count. activate registers the bundle with the logging service and builds the pool, submit hands
 * each task to that pool, and shutdown or deactivate stop it. submit needs activate to have run
 * first, since executor is only assigned there.
 */
package com.melrelia.common.task.provider;

import com.melrelia.common.logging.api.LoggingService;
import com.melrelia.common.task.api.Task;
import com.melrelia.common.task.api.TaskService;
import com.melrelia.common.task.api.TaskStatusHistory;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.osgi.framework.BundleContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(name = "com.melrelia.causetree.task")
public class TaskServiceImpl implements TaskService {

    private static final Logger logger = LoggerFactory.getLogger(TaskServiceImpl.class);

    private static final int AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();

    /**
     * Half the processors, but at least one on a single-processor machine: 8 processors give 4, 3
     * give 1.
     */
    private static final int corePoolSize = AVAILABLE_PROCESSORS == 1 ? 1 : AVAILABLE_PROCESSORS / 2;

    /**
     * One more than the processor count, e.g. 9 on 8 processors.
     */
    private static final int maxPoolSize = AVAILABLE_PROCESSORS + 1;

    /**
     * Idle time in seconds, since the executor applies TimeUnit.SECONDS to it.
     */
    private static final long keepAliveTime = 10L;

    private TaskThreadPoolExecutor executor;

    @Reference
    private LoggingService loggingService;

    @Activate
    public void activate(BundleContext context, Map<String, Object> config) {

        loggingService.register(context);
        logger.info(new StringBuilder("Created service: ").append(context.getBundle().getSymbolicName()).toString());

        // The priority queue has no bound, so the pool rejects tasks only after it has been shut
        // down.
        RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                logger.error(new StringBuilder("rejected execution ").append(((Task) runnable).getId()).toString());
            }
        };
        // The processor count is only the queue's initial capacity; the priority queue grows as
        // needed.
        executor = new TaskThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, AVAILABLE_PROCESSORS, handler);
        // Starts one core thread now so the first task need not wait for a thread to be created.
        executor.prestartCoreThread();
    }

    @Deactivate
    public void deactivate(BundleContext context, Map<String, Object> config) {
        logger.info(new StringBuilder("Destroyed service ").append(config).toString());
        // Ends the pool's threads once their tasks are done; activate creates a new pool.
        shutdown();
    }

    @Override
    public Future<TaskStatusHistory> submit(Task task) {
        // Logs the task id, its class, and its superclass with that superclass's interfaces, at
        // info level for every submission.
        logger.info(new StringBuilder("########################### Task Id: ").append(task.getId()).toString());
        logger.info(new StringBuilder("########################### Task class: ").append(task.getClass().getCanonicalName()).toString());
        logger.info(new StringBuilder("########################### Task super class: ").append(task.getClass().getSuperclass().getCanonicalName()).toString());
        logger.info(new StringBuilder("########################### Task super class interfaces: ").append(Arrays.toString(task.getClass().getSuperclass().getInterfaces())).toString());
        try {
            return executor.submit(task);
        } catch (Exception ex) {
            logger.error("Exception: ", ex);
            return null;
        }
    }

    @Override
    public void pauseExecution() {
    }

    @Override
    public void resumeExecution() {
    }

    @Override
    public boolean isExecutionPaused() {
        return false;
    }

    @Override
    public void shutdown(long timeout) {
        logger.debug(new StringBuilder("shutdown cached thread pool with a timeout of ").append(timeout).toString());

        // Starts the shutdown, then waits in steps of timeout microseconds until termination; an
        // interrupt ends the wait early and stays set on the thread.
        executor.shutdown();
        // A timeout of zero or less makes each awaitTermination call return at once, so the loop
        // then polls continuously until termination.
        while (!executor.isTerminated()) {
            try {
                executor.awaitTermination(timeout, TimeUnit.MICROSECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }

        }
    }

    @Override
    public void shutdown() {
        logger.debug("shutdown all cached thread pools for:");
        // Stops accepting tasks but returns at once; queued and running tasks still complete.
        executor.shutdown();
    }

    @Override
    protected void finalize() throws Throwable {
        logger.info("finalize!");
        shutdown();
        super.finalize();
    }

}
