package app.async;

// Work that runs off the UI thread and returns its result
public interface BackgroundTask {
    Object call() throws Exception;
}
