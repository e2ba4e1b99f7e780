/*
 * Checks the text form of TaskStatusHistory: a header line, then one line for each added status,
 * with its time offset, type, text and cause.
 */
package com.melrelia.common.task.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskStatusHistoryTest {

    @Test
    public void toStringListsTheStatusesAfterNewWithTheirOffsets() {
        TaskStatusHistory history = new TaskStatusHistory();
        history.add(new TaskStatus(TaskStatusType.OK, "done"));
        history.add(new TaskStatus(TaskStatusType.ERROR, "failed", new IllegalStateException("disk full")));

        String[] lines = history.toString().split("\n");
        assertEquals("History ", lines[0]);
        // There are three lines: the header and the two added statuses. The time must start with a
        // digit from 1 to 9 and may carry grouping commas.
        assertEquals(3, lines.length);
        assertTrue(lines[1], lines[1].matches("\\[time: [1-9][0-9,]* - NodeTaskStatus \\[type= OK, text= done, .*\\]\\]"));
        assertTrue(lines[2], lines[2].matches("\\[time: [1-9][0-9,]* - NodeTaskStatus \\[type= ERROR, text= failed, .*disk full\\]\\]"));
    }

}
