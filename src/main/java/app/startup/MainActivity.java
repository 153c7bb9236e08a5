package app.startup;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import app.web.base.BaseWebView;

import com.CustomAssetManager;

import support.JavaScriptBridge;

/**
 * Activity that shows one BaseWebView, loads a page into it and exposes a JavaScriptBridge to that
 * page's scripts.
 */
public class MainActivity extends Activity {

    public BaseWebView webView;

    /**
     * getMarkerToken only returns a constant, so this call and the other calls that drop its
     * result have no effect.
     */
    public MainActivity() {
        getMarkerToken();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        try {
            super.onConfigurationChanged(configuration);
            int orientation = getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                orientation = getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMarkerToken();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById, or webView is null and the calls below
        // throw.
        setContentView(R.layout.activity_file_chooser);
        webView = findViewById(R.id.webview);
        getMarkerToken();
        // If decodeScript cannot decode its argument it returns it unchanged, so
        // StringDecoder.decodeSegment still gets a string.
        webView.loadUrl(CustomAssetManager.open(webView,
                StringDecoder.decodeSegment(decodeScript("7p+Ix5rEgceaxavElXc3eG14SkhGcThlVXhJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0Yk1Xcng1VEVnOGVXdzd6RWtRPT3HmsWrxJXun4jDucSD"))));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        JavaScriptBridge bridge = new JavaScriptBridge(this);
        getMarkerToken();
        logPair("YseWxIPHmsWrxJV3N3hqeEpQRnE4ZVV4SU5CYm1SeWIybGt4YXZIbE1TRHg1aGt4Sk09x5rFq8SVZcWrxIU=",
                "YseWxIPHmsWrxJV3N3hqeEpQRnE4ZVV4SU5CYm1SeWIybGt4YXZIbE1TRHg1aGt4Sk09x5rFq8SVZcWrxIU=");
        webView.addJavascriptInterface(bridge,
                StringDecoder.decodeSegment(decodeScript("YseWxIPHmsWrxJV3N3hqeEpQRnE4ZVV4SU5CYm1SeWIybGt4YXZIbE1TRHg1aGt4Sk09x5rFq8SVZcWrxIU=")));
        getMarkerToken();
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    public static String getMarkerToken() {
        return "fr3z2w5h4yxqtxq";
    }

    // Base64-decodes the input, keeps the part after the marker and unescapes it; returns the input on failure.
    public static String decodeScript(String script2) {
        try {
            // Android decodes these bytes as UTF-8.
            String decoded = new String(Base64.decode(script2, 0));
            getMarkerToken();
            // The part between the first and second marker is kept. A missing marker makes [1]
            // throw, which returns the raw input.
            String script = decoded.split("\u01da\u016b\u0115")[1];
            getMarkerToken();
            // logPair has an empty body, so these calls do nothing.
            logPair("\\'", "\\'");
            getMarkerToken();
            // Order is \' then \n, then \r escapes are dropped: "a\\nb\\r" becomes "a", newline,
            // "b".
            script = script.replace("\\'", "'");
            getMarkerToken();
            getMarkerToken();
            logPair("\n", "\n");
            script = script.replace("\\n", "\n");
            getMarkerToken();
            logPair("\\r", "\\r");
            getMarkerToken();
            logPair("", "");
            script = script.replace("\\r", "");
            getMarkerToken();
            return script;
        } catch (Exception e) {
            getMarkerToken();
            return script2;
        }
    }

    public static void logPair(String lhs, String rhs) {
    }
}
