// Stand-in for androidx.lifecycle.LifecycleRegistry, written for this app, with only the members the app calls.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry {
    public Lifecycle.State mState = Lifecycle.State.INITIALIZED;
    public final ArrayList<Lifecycle.Event> events = new ArrayList<>();

    public void handleLifecycleEvent(Lifecycle.Event event) {
        events.add(event);
        mState = event.getTargetState();
    }
}
