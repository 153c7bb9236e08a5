package app.file;

import app.error.ErrorSnapshot;
import java.util.ArrayList;
import java.util.HashMap;

// Records messages being tracked and those finished, each with its error (null when it finished fine).
public class RequestCache {
    public final ArrayList<MessageBuilder> items = new ArrayList<>();
    public final HashMap<MessageBuilder, ErrorSnapshot> finished = new HashMap<>();

    public synchronized void track(MessageBuilder m) {
        if (!items.contains(m)) {
            items.add(m);
        }
    }

    public synchronized void done(MessageBuilder m, ErrorSnapshot error) {
        items.remove(m);
        finished.put(m, error);
    }
}
