package com.melrelia.common.task.api;

import java.util.concurrent.Callable;

/**
 * A unit of work for the TaskService; its call returns the history of its statuses.
 */
public interface Task extends Callable<TaskStatusHistory> {

    String getId();

}
