// Stand-in for the analytics service the app starts once its notice is accepted; the service is
// not rebuilt, this only records that it was started.
package analytics;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    public static boolean started;

    public static void start(Context context) {
        started = true;
        Log.i("Analytics", "started for " + context.getPackageName());
    }
}
