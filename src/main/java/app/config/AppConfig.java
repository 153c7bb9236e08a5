package app.config;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Switches of the browser's pages and the helpers the download tasks report through
public final class AppConfig {
    public static boolean fullscreen;
    public static boolean restoreFullscreen;
    public static boolean showPopup;
    public static boolean longPressMenuEnabled = true;
    // Orientation mode of the video screen
    public static String mode = "";

    // Writes Base64 data to a file
    public static void writeFile(String base64, String path) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    // Logs a formatted line about the given task
    public static void report(Object task, String format, Object... args) {
        Log.w("AppConfig", task + ": " + String.format(format, args));
    }

    // A path whose file is already there is handled here and needs no store
    public static boolean handleLocally(int id, String path, boolean overwrite, boolean notify) {
        if (overwrite || path == null || !new File(path).isFile()) {
            return false;
        }
        if (notify) {
            Log.i("AppConfig", id + " is already at " + path);
        }
        return true;
    }
}
