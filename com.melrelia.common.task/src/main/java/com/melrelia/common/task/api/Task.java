package com.melrelia.common.task.api;

import java.util.concurrent.Callable;

/**
 * A unit of work for the TaskService; its call returns the history of its statuses. Tasks waiting
 * for a thread run in their compareTo order.
 */
public interface Task extends Callable<TaskStatusHistory>, Comparable<Task> {

    /**
     * Logged on submission and when the pool rejects the task.
     */
    String getId();

}
