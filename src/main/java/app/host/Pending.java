package app.host;

// A host action waiting to run.
public class Pending {
    public final Runnable action;

    public Pending(Runnable action) {
        this.action = action;
    }

    public void run() {
        action.run();
    }
}
