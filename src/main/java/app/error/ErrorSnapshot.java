package app.error;

// A snapshot of an error for one task: its id, the error, its message and when it was taken.
public class ErrorSnapshot {
    public final int id;
    public final Throwable error;
    public final String message;
    public final long time;

    public ErrorSnapshot(int id, Throwable error) {
        this.id = id;
        this.error = error;
        this.message = error.getMessage();
        this.time = System.currentTimeMillis();
    }
}
