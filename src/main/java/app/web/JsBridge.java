/*
 * Object exposed to a WebView's JavaScript. Page scripts can hand over a data URL and file name to
 * be saved, or send a value that switches the app-wide StartupApplication.debugEnabled flag.
 * Saving goes through SaveFileTask in mode 0, posted to the tab's activity.
 */
package app.web;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.startup.StartupApplication;

// JsBridge — JavaScriptInterface for the browser WebView
public final class JsBridge {
    public final BrowserTab host;

    public static void trace(String label, String value) {
    }

    public static String getKey() {
        return "kj7886o6rfzpdahhg0xlxc7g6hskdipx979f38skzw6k4k";
    }

    public JsBridge(BrowserTab tab) {
        host = tab;
        getKey();
    }

    /**
     * If Base64 decoding throws, the input comes back unchanged. If the decoded text lacks the
     * separator, split yields one element, index 1 throws, and the whole decoded text is returned
     * without unescaping.
     */
    public static String decodeScript(String text) {
        try {
            text = new String(Base64.decode(text, 0));
            getKey();
            String separator = "\u01d4\u01dc\u0113";
            trace(separator, separator);
            text = text.split(separator)[1];
        } catch (Exception e) {
            getKey();
            return text;
        }

        getKey();
        trace("\\'", "\\'");
        getKey();
        text = text.replace("\\'", "'");
        getKey();
        getKey();
        text = text.replace("\\n", "\n");
        getKey();
        getKey();
        text = text.replace("\\r", "");
        getKey();
        return text;
    }

    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        Activity hostActivity = host.activity;
        // JavascriptInterface calls arrive on a WebView background thread, so the save is posted
        // to the UI thread.
        hostActivity.runOnUiThread(new SaveFileTask(hostActivity, fileName, dataUrl, 0));
        getKey();
    }

    @JavascriptInterface
    public void getSource(String value) {
        getKey();
        String expected = decodeScript("ZcWrxJPHlMecxJN0cnVlx5THnMSTZMO6xJU=");
        // debugEnabled is written only when value matches one of the two decoded strings: true for
        // the first and false for the second. Any other value leaves the flag as it was.
        if (!expected.equals(value)) {
            getKey();
            trace("ZMO8xIHHlMecxJNmYWxzZceUx5zEk8eaw7zEgw==", "ZMO8xIHHlMecxJNmYWxzZceUx5zEk8eaw7zEgw==");
            if (decodeScript("ZMO8xIHHlMecxJNmYWxzZceUx5zEk8eaw7zEgw==").equals(value)) {
                StartupApplication.debugEnabled = expected.equals(value);
            }
        } else {
            StartupApplication.debugEnabled = expected.equals(value);
        }

        getKey();
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        getKey();
    }
}
