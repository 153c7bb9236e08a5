/*
 * Receives download requests from a WebActivity's browser. Each request's URL is wrapped in a
 * TaskRunner of kind 5 that holds this listener and is submitted through DeviceInfo.getCache().
 * The user agent, content disposition, MIME type and length are not passed on.
 */
package app.ui;

import android.util.Base64;
import android.webkit.DownloadListener;

import app.dispatch.TaskRunner;
import app.startup.WebActivity;
import app.ui2.DeviceInfo;

public final class WebDownloadListener implements DownloadListener {
    public final WebActivity holder;

    public WebDownloadListener(WebActivity holder) {
        this.holder = holder;
        marker();
    }

    public static String marker() {
        return "lz89laqwuyjsayzzuq1sc9a9j11aul0qb09002b";
    }

    // Intentionally empty.
    public static void logPair(String a, String b) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String s) {
        try {
            String joined = new String(Base64.decode(s, Base64.DEFAULT));
            marker();
            char[] markers = {'\u00FC', '\u00FC', '\u0107'};
            logPair(new String(markers), new String(markers));
            // Keeps the text between the first and second separator. A missing separator throws,
            // and the catch returns the input unchanged.
            String payload = joined.split(new String(markers))[1];
            marker();
            marker();
            logPair("'", "'");
            String afterQuote = payload.replace("\\'", "'");
            marker();
            logPair("\\n", "\\n");
            marker();
            logPair("\n", "\n");
            String withNewlines = afterQuote.replace("\\n", "\n");
            marker();
            logPair("\\r", "\\r");
            marker();
            String finalText = withNewlines.replace("\\r", "");
            marker();
            return finalText;
        } catch (Exception ignored) {
            marker();
        }
        return s;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL reaches the TaskRunner; the runner gets this listener, not holder directly.
        DeviceInfo.getCache().submit(new TaskRunner(this, 5, url));
        marker();
    }
}
