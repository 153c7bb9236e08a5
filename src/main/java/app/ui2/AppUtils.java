/*
 * Static helpers shared across the app: a parameter map created on first use and filled from
 * key/value strings, two tables of file extensions, and a toast helper that picks the UI thread
 * when it is given an activity.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.dispatch.TaskRunner;

import java.util.HashMap;

public abstract class AppUtils {

    public static HashMap paramMap;
    public static int counter;
    public static final String imageExtensions[] = {

            ".bmp", ".gif", ".jpeg", ".jpg", ".png",

    };
    public static final String mediaExtensions[] = {

            ".mp3", ".3gp", ".avi", ".m3u", ".m4a", ".m4b", ".m4p", ".m4u", ".m4v", ".mov", ".mp2", ".mp3", ".mpc", ".mpe", ".mpeg", ".mpg", ".mpg4", ".rmvb"

    };

    /**
     * The first value stored for a key wins, and later calls with that key return early. A value
     * containing '=' is cut to its second '='-separated piece with quotes and ']' removed, so
     * "[id=\"42\"]" stores 42, while "id=" stores nothing because the split leaves one piece. A
     * null value is stored as null.
     */
    public static void putParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        if (paramMap.containsKey(key)) {
            return;
        }
        if (value != null && value.contains("=")) {
            String[] split = value.split("=");
            if (split != null && split.length >= 2) {
                String cleaned = split[1].replace("\"", "").replace("]", "");
                paramMap.put(key, cleaned);
            }
        } else {
            paramMap.put(key, value);
        }
    }

    public static void showToast(Context context, String text) {
        // An activity context hands a TaskRunner to its UI thread. Any other context shows the
        // toast directly on the calling thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskRunner(context, text, 9, false));
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
