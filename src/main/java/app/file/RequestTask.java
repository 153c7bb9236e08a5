package app.file;

import app.error.ErrorSnapshot;

// A queued request task: its state, a lock guarding state changes, and the message it carries.
public class RequestTask {
    public int state;
    public final Object lock = new Object();
    public final MessageBuilder message;

    public RequestTask(MessageBuilder message, int state) {
        this.message = message;
        this.state = state;
    }

    public int tag() {
        return message.getId();
    }

    public ErrorSnapshot error(Throwable t) {
        return new ErrorSnapshot(tag(), t);
    }
}
