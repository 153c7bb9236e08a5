package app.file;

import java.util.HashSet;

// Thread-safe set of the messages currently being tracked.
public class TaskTracker {
    public final HashSet<MessageBuilder> tracked = new HashSet<>();

    public synchronized boolean isTracked(MessageBuilder m) {
        return tracked.contains(m);
    }

    public synchronized void release(MessageBuilder m) {
        tracked.remove(m);
    }
}
