/*
 * Kinds of task status; NEW marks a history's start and is skipped when printed.
 */
package com.melrelia.common.task.api;

public enum TaskStatusType {
    ERROR, OK, NEW, INFO,
}
