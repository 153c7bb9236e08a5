package app.file;

import app.action.ActionListener;

// Holds the shared service listener whose target is the result store.
public class ServiceRegistry {
    public static ActionListener service = new ActionListener(new ResultStore());
}
