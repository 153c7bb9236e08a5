/*
 * Sends a page's file input to FileChooserActivity: the callback is stored on the activity and its
 * chooser is opened.
 */
package app.ui;

import android.net.Uri;

import app.startup.FileChooserActivity;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public final class WebChromeHandler extends WebChromeClient {
    public final FileChooserActivity activity;

    public WebChromeHandler(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        activity.filePathCallback = callback;
        FileChooserActivity.openFileChooser(activity);
        // Returning true takes over the callback, which must later receive the picked uris or
        // null.
        return true;
    }
}
