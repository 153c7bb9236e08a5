/*
 * Shows a web page in a BaseWebView and lets that page pick a file through the system chooser.
 * onCreate attaches a WebChromeHandler and loads an address obtained from CustomAssetManager.
 * openFileChooser starts a chooser with request code 0, and onActivityResult hands the picked URI
 * (or null on cancel) to filePathCallback and then clears it. The action, category, title and
 * address strings are stored encoded and read back through decodeField followed by
 * StringDecoder.decodeSegment.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import app.web.base.BaseWebView;

import com.CustomAssetManager;
import com.tencent.smtt.sdk.ValueCallback;

import app.ui.WebChromeHandler;

public class FileChooserActivity extends Activity {

    /**
     * Nothing here assigns it except to clear it, so after one delivery it is null and a later
     * result without a new callback is dropped.
     */
    public ValueCallback filePathCallback;

    public FileChooserActivity() {
        getKey();
    }

    public static void openFileChooser(FileChooserActivity activity) {
        getKey();
        String action = StringDecoder.decodeSegment(decodeField("x5TDucSHx5bDucSHWThPNnhKUEZxOGVVeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVSMFZVWDBOUFRsUkZUbFRGcThlVXhJTmp4NXpFa3c9PceWw7nEh8WrxavEiQ=="));
        Intent local = new Intent(action);
        getKey();
        String category_key = "x5xkxInHlsO5xIdac2VjeEpYRnE4ZVV4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWpZWFJsWjI5eWVTNVBVRVZPUVVKTVJjV3J4NVRFZzhlWVk4U0LHlsO5xIdhZcSL";
        checkPair(category_key, "x5xkxInHlsO5xIdac2VjeEpYRnE4ZVV4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWpZWFJsWjI5eWVTNVBVRVZPUVVKTVJjV3J4NVRFZzhlWVk4U0LHlsO5xIdhZcSL");
        Intent intent = local.addCategory(StringDecoder.decodeSegment(decodeField(category_key)));
        getKey();
        String all_files = "*/*";
        checkPair(all_files, "*/*");
        intent.setType(all_files);
        getKey();
        String chooser_title = "x5bDusSLx5bDucSHWmNlY3hJUEZxOGVVeElOMFpYTjB4YXZIbE1TRFpjTzh4SU09x5bDucSHY8eUxI0=";
        // Request code 0 must match the check in onActivityResult.
        activity.startActivityForResult(Intent.createChooser(intent, 
        StringDecoder.decodeSegment(decodeField(chooser_title)
        )), 0);
        getKey();
    }

      public static String getKey() {
         return "g5uvshe8jajbmykigfw9qc1rzozfzvre";
     }

    /**
     * On success the callback gets a one-element array, which holds null if no intent came back.
     * Otherwise it gets null itself. Other request codes are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (requestCode == 0 && this.filePathCallback != null) {
                if (!(data == null || resultCode != Activity.RESULT_OK)) {
                    uri = data.getData();
                }
                this.filePathCallback.onReceiveValue(new Uri[]{uri});
                this.filePathCallback = null;
            }
        } else if (requestCode == 0 && this.filePathCallback != null) {
            // A cancelled chooser answers with no file, so the page's input can ask again.
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
        getKey();
    }

    public BaseWebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        webView = findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeHandler(this));

        getKey();
        String page_url = "xavHlsSNx5bDucSHeDVwaHhJWEZxOGVVeElObWFXeGxPaTh2TDJGdVpISnZhV1JmWVhOelpYUXZkMlZpY0dGblpTOW1hV3hsUTJodmIzTmxjaTVvZEcxc3hhdkhsTVNEWWNlV3hJVT3HlsO5xIfHnGXEjw==";
        // The decoded path and the web view go to CustomAssetManager.open, and the string it
        // returns is what gets loaded.
        webView.loadUrl(CustomAssetManager.open(webView, StringDecoder.decodeSegment(decodeField(page_url))));
        getKey();
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        getKey();
    }

    public static void checkPair(String a, String b) {}

    /**
     * Follows the same steps as StringDecoder.decodeSegment but splits on its own delimiter. Any
     * failure, such as invalid Base64 or text with no delimiter so that parts[1] is out of range,
     * returns the input unchanged.
     */
    public static String decodeField(String encoded) {
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            getKey();
            String[] parts = decoded.split("ǖù\u0107");
            String key = parts[1];
            getKey();
            getKey();
            key = key.replace("\\'", "'");
            getKey();
            getKey();
            key = key.replace("\\n", "\n");
            getKey();
            getKey();
            key = key.replace("\\r", "");
            getKey();
            return key;
        } catch (Exception e) {
            getKey();
            return encoded;
        }
    }
}
