/*
 * Immutable record of one task status event: its type, its text, an optional throwable, and the
 * thread and System.nanoTime moment at which it was constructed. That time is the key
 * TaskStatusHistory sorts events by.
 */
package com.melrelia.common.task.api;

public class TaskStatus {

    private final TaskStatusType type;

    private final String text;

    private final long time;

    private final Throwable t;

    private final String threadName;

    public TaskStatus(TaskStatusType type, String text, Throwable t) {
        this.type = type;
        this.text = text;
        // nanoTime has no fixed origin, so this value only means something when compared with
        // other times from the same JVM, as in the history's relative offsets.
        this.time = System.nanoTime();
        this.t = t;
        // Records the thread that built the status, which is not always the thread the status
        // describes.
        this.threadName = Thread.currentThread().getName();
    }

    public TaskStatus(TaskStatusType type, String text) {
        this.type = type;
        this.text = text;
        this.time = System.nanoTime();
        this.t = null;
        this.threadName = Thread.currentThread().getName();
    }

    public synchronized TaskStatusType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public Throwable getT() {
        return t;
    }

    public String getThreadName() {
        return threadName;
    }

    @Override
    public String toString() {
        if (t != null) {
            return new StringBuilder("NodeTaskStatus [type= ").append(type).append(", text= ").append(text).append(", time= ").append(time)
                    .append(", thread= ").append(threadName).append(", throwable= ").append(t.toString()).append(" ").append(t.getMessage()).append("]")
                    .toString();
        } else {
            return new StringBuilder("NodeTaskStatus [type= ").append(type).append(", text= ").append(text).append(", time= ").append(time)
                    .append(", thread= ").append(threadName).append("]").toString();
        }
    }
}
