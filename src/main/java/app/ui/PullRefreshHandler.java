/*
 * Drives pull-to-refresh for a PtrClassicFrameLayout, with mode choosing which of the activity's
 * two browser views is refreshed. A pull is allowed only when the content view cannot scroll
 * further up. On refresh it reloads the current page. When the page URL is null or ends with a
 * decoded marker, it loads the activity's stored currentUrl through CustomAssetManager instead. In
 * every case it then posts a TaskRunnable holding this handler after one second: kind 8 for mode 0
 * and kind 9 otherwise.
 */
package app.ui;

import android.util.Base64;
import android.view.View;

import app.file.TaskRunnable;
import app.refresh.AppConfig;
import app.refreshview.DelayedPoster;
import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.ui2.BrowserState;

import com.CustomAssetManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class PullRefreshHandler extends AppConfig {
    public final int mode;
    public final BrowserState state;
    public final PtrClassicFrameLayout layout;

    public PullRefreshHandler(BrowserState state, PtrClassicFrameLayout layout, int mode) {
        this.mode = mode;
        this.state = state;
        this.layout = layout;
        marker();
    }

    public static String marker() {
        return "qb64m6th1set3vi2q7ihrw8vhmyh48p";
    }

    // Intentionally empty.
    public static void logPair(String a, String b) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String s) {
        try {
            String joined = new String(Base64.decode(s, Base64.DEFAULT));
            marker();
            char[] markers = {'e', '\u016B', '\u0101'};
            // Keeps the text between the first and second separator. A missing separator throws,
            // and the catch returns the input unchanged.
            String payload = joined.split(new String(markers))[1];
            marker();
            marker();
            String afterQuote = payload.replace("\\'", "'");
            marker();
            marker();
            logPair("\n", "\n");
            String withNewlines = afterQuote.replace("\\n", "\n");
            marker();
            logPair("\\r", "\\r");
            marker();
            logPair("", "");
            String finalText = withNewlines.replace("\\r", "");
            marker();
            return finalText;
        } catch (Exception ignored) {
            marker();
        }
        return s;
    }

    @Override
    public final boolean canRefresh(View view) {
        switch (mode) {
            case 0:
                // canScrollVertically(-1) is false only at the top, so refresh starts only there.
                // Both branches return the same result.
                return !view.canScrollVertically(-1);
            default:
                return !view.canScrollVertically(-1);
        }
    }

    @Override
    public final void onRefresh(DelayedPoster poster) {
        switch (mode) {
            case 0:
                WebActivity activity = state.context;
                // With no webContainer nothing is loaded, but the delayed TaskRunnable is still
                // posted below.
                if (activity.webContainer != null) {
                    String current = activity.x5Browser.getUrl();
                    marker();
                    String marker = StringDecoder.decodeSegment(decodeText((new String("Y8WrxIVlxavEgXhhdkR1Y1NUeGF2SGxNU0RlWFZsZHk1b2RHM0ZxOGVVeElOa1pjU1ZlxavEgWNjxIU=")).intern()));
                    // A null URL, or one ending with the marker, is not reloaded in place.
                    // currentUrl is loaded afresh through CustomAssetManager instead.
                    if (current == null || current.endsWith(marker)) {
                        activity.x5Browser.loadUrl(CustomAssetManager.open(activity.x5Browser, activity.currentUrl));
                    } else {
                        activity.x5Browser.reload();
                    }
                }
                poster.postDelayed(new TaskRunnable(8, this), 1000L);
                marker();
                break;
            default:
                WebActivity activity2 = state.context;
                if (activity2.webContainer != null) {
                    String current2 = activity2.systemBrowser.getUrl();
                    marker();
                    String marker2 = StringDecoder.decodeSegment(decodeText((new String("w7nDucSDZcWrxIFZY2VVeEpIRnE4ZVV4SU41ZFdWM0xtaDBiY1dyeDVURWcyWm14Sk09ZcWrxIHun4jHmMSD")).intern()));
                    // Same rule as mode 0, applied to systemBrowser with its own decoded marker.
                    if (current2 == null || current2.endsWith(marker2)) {
                        activity2.systemBrowser.loadUrl(CustomAssetManager.open(activity2.systemBrowser, activity2.currentUrl));
                    } else {
                        activity2.systemBrowser.reload();
                    }
                }
                // Posted 1000 ms later whether or not a load was started.
                poster.postDelayed(new TaskRunnable(9, this), 1000L);
                marker();
                break;
        }
    }
}
