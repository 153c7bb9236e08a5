package support;

import android.app.Activity;
import android.webkit.JavascriptInterface;

// The script object of MainActivity's page
public final class JavaScriptBridge {
    public final Activity activity;

    public JavaScriptBridge(Activity activity) {
        this.activity = activity;
    }

    // Closes the page's screen
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(activity::finish);
    }
}
