/*
 * Time-ordered log of a task's status events plus free-form properties, keyed by each status's
 * nanoTime. Every history starts with a NEW entry, histories can be merged, and toString prints
 * each non-NEW event as an offset from the earliest key.
 */
package com.melrelia.common.task.api;

import java.text.DecimalFormat;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;

public class TaskStatusHistory {

    /**
     * Sorted and safe for concurrent use; a status whose time equals an existing key replaces that
     * entry.
     */
    private NavigableMap<Long, TaskStatus> nodeTaskStatusMap;

    private Properties properties;

    public TaskStatusHistory() {
        nodeTaskStatusMap = new ConcurrentSkipListMap<Long, TaskStatus>();
        properties = new Properties();
        add(new TaskStatus(TaskStatusType.NEW, ""));
    }

    public TaskStatusHistory(TaskStatus taskStatus) {
        nodeTaskStatusMap = new ConcurrentSkipListMap<Long, TaskStatus>();
        properties = new Properties();
        add(new TaskStatus(TaskStatusType.NEW, ""));
        add(taskStatus);
    }

    public TaskStatusHistory add(TaskStatus taskStatus) {
        nodeTaskStatusMap.put(taskStatus.getTime(), taskStatus);
        return this;
    }

    public TaskStatusHistory add(TaskStatusHistory history) {
        // Entries and properties from the other history win on equal keys; its NEW entry comes
        // along too, and if older it becomes the first key toString measures from.
        nodeTaskStatusMap.putAll(history.getHistory());
        properties.putAll(history.getProperties());
        return this;
    }

    public NavigableMap<Long, TaskStatus> getHistory() {
        // Returns the live map, not a copy, so a caller's changes alter this history.
        return nodeTaskStatusMap;
    }

    public synchronized Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("History \n");
        // The constructors always add a NEW entry, so firstKey has an entry to return unless the
        // map was emptied through getHistory.
        long firstKey = nodeTaskStatusMap.firstKey().longValue();
        for (Long time : nodeTaskStatusMap.keySet()) {
            TaskStatus taskStatus = nodeTaskStatusMap.get(time);
            if (taskStatus.getType().equals(TaskStatusType.NEW)) {
                continue;
            }
            // Offsets are in nanoseconds: with a first key of 1,000 and an OK status at 2,501,000,
            // the line shows time: 2,500,000.
            long diffTime = time - firstKey;
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###");
            String asString = decimalFormat.format(diffTime);

            builder.append(new StringBuilder("[time: ").append(asString).append(" - ").append(taskStatus).append("]\n").toString());
        }
        return builder.toString();
    }
}
