package app.file;

// Holds the shared cache of tracked and finished request messages.
public class ResponseDispatcher {
    public static RequestCache cache = new RequestCache();
}
