package app.config;

// Path flags and joining of a directory with a file name.
public class PathHelper {
    public static int flags;

    public static String combine(String dir, String name) {
        int end = dir.length();
        while (end > 0 && dir.charAt(end - 1) == '/') {
            end--;
        }
        int start = 0;
        while (start < name.length() && name.charAt(start) == '/') {
            start++;
        }
        return dir.substring(0, end) + "/" + name.substring(start);
    }
}
