package app.file;

// The outcome of a finished step; waiters on it are woken when it finishes.
public class Outcome {
    public boolean finished;

    public synchronized void finish() {
        finished = true;
        notifyAll();
    }
}
