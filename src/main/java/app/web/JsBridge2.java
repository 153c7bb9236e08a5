/*
 * Exposes down, getSource and openImage to page JavaScript and works through the shared holder's
 * activity. down posts a SaveFileTask to the UI thread. getSource compares page-supplied text with
 * two decoded values and, on a match, sets the global StartupApplication.debugMode. openImage has
 * no effect.
 */
package app.web;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.startup.StartupApplication;

public final class JsBridge2 {
    public final ProgressHolderAlt host;

    public JsBridge2(ProgressHolderAlt host) {
        this.host = host;
        fixedString();
    }

    public static void ignoreArgs(String a, String b) {
    }

    @JavascriptInterface
    public void down(String url, String title) {
        Activity activity = host.activity;
        // JavaScript interface calls arrive off the UI thread, so the save task (title, url, kind
        // 1) is posted to it.
        activity.runOnUiThread(new SaveFileTask(activity, title, url, 1));
        fixedString();
    }

    @JavascriptInterface
    public void getSource(String html) {
        fixedString();
        String expected = decodeBase64Text("x5TDvMSDZMWrxIN0cnVlZMWrxIPHlsWrxIU=");
        // A match on either value assigns expected.equals(html), so the first branch stores true
        // and the second stores whether html also equals expected.
        if (expected.equals(html)) {
            StartupApplication.debugMode = expected.equals(html);
        } else {
            fixedString();
            ignoreArgs("w7edkYTpvukLb2VbiUMwVYJkcCWkDgJS", "w7edkYTpvukLb2VbiUMwVYJkcCWkDgJS");
            if (decodeBase64Text("w7edkYTpvukLb2VbiUMwVYJkcCWkDgJS").equals(html)) {
                StartupApplication.debugMode = expected.equals(html);
            }
        }
        fixedString();
    }

    @JavascriptInterface
    public void openImage(String url) {
        fixedString();
    }

    // Decodes Base64 text and extracts the segment after the separator; returns the input unchanged on failure.
    public static String decodeBase64Text(String encoded) {
        String segment;
        try {
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            fixedString();
            // Without the separator the split yields one element, so index 1 throws and the catch
            // returns the input.
            segment = decoded.split("d\u016b\u0103")[1];
        } catch (Exception e) {
            fixedString();
            return encoded;
        }
        fixedString();
        ignoreArgs("\\'", "\\'");
        fixedString();
        // Unescapes in order: \' becomes a quote, a literal \n becomes a newline, and \r is
        // removed.
        String unescaped = segment.replace("\\'", "'");
        fixedString();
        ignoreArgs("\\n", "\\n");
        fixedString();
        String withNewlines = unescaped.replace("\\n", "\n");
        fixedString();
        fixedString();
        String withCarriageReturn = withNewlines.replace("\\r", "");
        fixedString();
        return withCarriageReturn;
    }

    /**
     * Constant result that every caller discards.
     */
    public static String fixedString() {
        return "w4xt44503f248r";
    }
}
