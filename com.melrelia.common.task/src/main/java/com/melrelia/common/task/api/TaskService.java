/*
 * Contract for submitting tasks whose futures yield a status history, with pause, resume and
 * shutdown controls.
 */
package com.melrelia.common.task.api;

import java.util.concurrent.Future;

public interface TaskService {

    Future<TaskStatusHistory> submit(Task task);

    void pauseExecution();

    void resumeExecution();

    boolean isExecutionPaused();

    void shutdown();

    void shutdown(long timeout);
    
}
