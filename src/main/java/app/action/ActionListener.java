package app.action;

import java.util.ArrayList;

// Hands the tags of actions on for its target, keeping the ones dispatched.
public class ActionListener {
    public final Object target;
    public final ArrayList<Object> dispatched = new ArrayList<>();

    public ActionListener(Object target) {
        this.target = target;
    }

    public synchronized void dispatch(Object tag) {
        dispatched.add(tag);
    }
}
