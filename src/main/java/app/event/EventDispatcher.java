/*
 * A single process-wide instance hands each posted event to all of its subscribers, in the order
 * they were added.
 */
package app.event;

import java.util.ArrayList;
import java.util.function.Consumer;

// Hands posted events to every subscriber
public final class EventDispatcher {
    public static final EventDispatcher instance = new EventDispatcher();
    public final ArrayList<Consumer<Object>> subscribers = new ArrayList<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void post(Object event) {
        // Iterates over a copy, so a subscriber that adds or removes subscribers during delivery
        // does not break the loop.
        for (Consumer<Object> subscriber : new ArrayList<>(subscribers)) {
            subscriber.accept(event);
        }
    }
}
