package app.refresh;

import android.os.Handler;

import java.util.ArrayList;

// Holds actions waiting to run, and posts them on a handler later or runs them now.
public class DelayedPoster {
    public int status;
    public final Processor processor = new Processor();
    public final ArrayList<Runnable> pending = new ArrayList<>();

    // Where pending actions are posted when enabled.
    public static final class Processor {
        public boolean enabled;
        public Handler handler;
    }

    public boolean canPost() {
        Handler handler = processor.handler;
        if (handler == null) {
            return false;
        }
        for (Runnable r : new ArrayList<>(pending)) {
            handler.post(r);
        }
        pending.clear();
        return true;
    }

    public void postNow() {
        ArrayList<Runnable> copy = new ArrayList<>(pending);
        pending.clear();
        for (Runnable r : copy) {
            r.run();
        }
    }
}
