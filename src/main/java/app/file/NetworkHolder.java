package app.file;

// Shared holder of the network-side task tracker.
public class NetworkHolder {
    public static NetworkHolder holder = new NetworkHolder();
    public final TaskTracker tracker = new TaskTracker();

    public TaskTracker getTracker() {
        return tracker;
    }
}
