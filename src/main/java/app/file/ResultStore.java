package app.file;

import java.util.ArrayList;

// A store that accepts named results once each and refuses ones without a url.
public class ResultStore {
    public final ArrayList<String> names = new ArrayList<>();

    public synchronized boolean store(String name, String url, boolean encoded, int flags) {
        if (url == null || names.contains(name)) {
            return false;
        }
        names.add(name);
        return true;
    }
}
