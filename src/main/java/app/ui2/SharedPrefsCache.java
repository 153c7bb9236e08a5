package app.ui2;

import java.util.Hashtable;

// Preference values kept in memory
public final class SharedPrefsCache {
    public static final Hashtable<String, String> table = new Hashtable<>();
}
