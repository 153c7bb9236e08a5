package app.async;

// Receives a background task's result on the UI thread (null when it failed)
public interface ResultCallback {
    void onResult(Object result);
}
