package app.state;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// A pool that runs submitted work, and the last permission answer it was given
public final class ActionListener {
    public final ExecutorService pool;
    public Boolean result;

    public ActionListener(int threads, boolean daemon) {
        pool = Executors.newFixedThreadPool(threads, r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(daemon);
            return thread;
        });
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }

    public void onResult(Boolean granted) {
        result = granted;
    }
}
