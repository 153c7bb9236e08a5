/*
 * Requests runtime permissions only on API 23 and above, and does nothing on older devices.
 */
package app.compat;

import android.app.Activity;
import android.os.Build;

public final class ActivityLauncher {
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, 0);
        }
    }
}
