/*
 * Adapts X5 WebView chrome events to the activity held in a shared ProgressHolderAlt. JavaScript
 * alerts, confirms and geolocation prompts become ConfirmDialogs, and full-screen video is
 * attached to and removed from the window's decor view. Page progress toggles the progress bar and
 * web view, titles go to the activity, and file-chooser requests are handed to WebActivity. The
 * custom-view state (customView, customViewCallback) lives on the holder, so onShowCustomView must
 * run before onHideCustomView can undo it. Both methods check AppConfig.fullscreen, which skips
 * the overlay entirely.
 */
package app.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.startup.StringDecoder;
import app.startup.StartupApplication;
import app.startup.WebActivity;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;

import app.config.AppConfig;
import app.dispatch.TaskRunner;
import app.event.EventDispatcher;
import app.startup.R;
import app.ui.ConfirmDialog;
import app.ui.CountdownHelper;
import app.ui2.DismissListener;
import app.ui2.Holder;

public final class BrowserChromeClient extends WebChromeClient {

    /**
     * Shared per-page state (activity, web view, progress bar, custom views); every callback reads
     * and writes it instead of keeping fields of its own.
     */
    public final ProgressHolderAlt host;

    public BrowserChromeClient(ProgressHolderAlt host) {
        this.host = host;
        emptyString();
    }

    // Decodes Base64 text and extracts the segment after the separator; returns the input unchanged on failure.
    public static String decodeBase64Text(String encoded) {
        // Any failure, such as malformed Base64 or a decoded text that splits into fewer than two
        // pieces, falls to the catch and hands back the argument unchanged.
        try {
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            return decoded.split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return encoded;
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        ProgressHolderAlt h = host;
        // Inflated once and cached on the holder, so later video loads reuse the same view.
        if (h.videoLoadingView == null) {
            h.videoLoadingView = LayoutInflater.from(h.activity).inflate(R.layout.video_loading, null);
        }
        return h.videoLoadingView;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        ProgressHolderAlt h = host;
        String prefix = StringDecoder.decodeSegment(decodeBase64Text(""));
        // If building or showing the dialog throws, for example when java.net.URL cannot parse the
        // current page URL, the request is denied and not retained, so the page is not left
        // waiting.
        try {
            ConfirmDialog dialog = new ConfirmDialog(h.activity);
            dialog.title = h.activity.getString(R.string.notice);
            // The message shows the host of the page now loaded in the web view, placed between a
            // decoded prefix and suffix, rather than the origin argument.
            dialog.message = new StringBuilder(prefix).append(new URL(h.webView.getUrl()).getHost())
                    .append(StringDecoder.decodeSegment(decodeBase64Text(""))).toString();
            dialog.negativeText = StringDecoder.decodeSegment(decodeBase64Text(""));
            // The negative button gets a DownloadClickListener carrying the callback, the origin
            // and kind 0, while the positive button only dismisses the dialog.
            dialog.negativeListener = new DownloadClickListener(callback, origin, 0);
            dialog.positiveText = StringDecoder.decodeSegment(decodeBase64Text(""));
            dialog.positiveListener = new DismissListener(false);
            dialog.show();
        } catch (Exception e) {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public final void onHideCustomView() {
        // In fullscreen mode onShowCustomView never attaches an overlay, so there is nothing to
        // undo.
        if (!AppConfig.fullscreen) {
            ProgressHolderAlt h = host;
            // Ignores a hide with no matching show, or a second hide after customView was cleared.
            if (h.customView == null) {
                return;
            }
            // The orientation is restored to landscape only when AppConfig.mode matches the
            // decoded value, otherwise to portrait.
            boolean landscape = AppConfig.mode.equals(decodeBase64Text(""));
            Activity act = h.activity;
            act.setRequestedOrientation(!landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            h.customView.setVisibility(View.GONE);
            ((ViewGroup) act.getWindow().getDecorView()).removeView(h.customView);
            // Cleared so the next onShowCustomView takes the attach path instead of rejecting the
            // view as a duplicate.
            h.customView = null;
            // customViewCallback is set together with customView in onShowCustomView's attach
            // branch, so it is present whenever this line is reached.
            h.customViewCallback.onCustomViewHidden();
            h.webView.setVisibility(View.VISIBLE);
            // Undoes the forced full screen from onShowCustomView, using
            // AppConfig.restoreFullscreen.
            if (act instanceof WebActivity) {
                ((WebActivity) act).setFullscreen(AppConfig.restoreFullscreen);
            }
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ProgressHolderAlt h = host;
        try {
            Activity act = h.activity;
            ConfirmDialog dialog = new ConfirmDialog(act);
            dialog.title = act.getString(R.string.notice);
            dialog.message = message;
            dialog.negativeText = act.getString(R.string.ok);
            // JsResultClickListener kinds 1 and 0 decide how the result is settled. Returning true
            // tells the WebView that this client handles the dialog and the script waits for a
            // listener.
            dialog.negativeListener = new JsResultClickListener(result, 1);
            dialog.positiveText = act.getString(R.string.cancel);
            dialog.positiveListener = new JsResultClickListener(result, 0);
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be shown, the result is cancelled so the script is not blocked.
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        ProgressHolderAlt h = host;
        ConfirmDialog dialog = new ConfirmDialog(h.activity);
        dialog.title = h.activity.getString(R.string.confirm);
        dialog.message = message;
        dialog.negativeText = h.activity.getString(R.string.ok);
        // Kinds 3 and 2 set these buttons apart from the alert's kinds 1 and 0 inside
        // JsResultClickListener.
        dialog.negativeListener = new JsResultClickListener(result, 3);
        dialog.positiveText = h.activity.getString(R.string.cancel);
        dialog.positiveListener = new JsResultClickListener(result, 2);
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ProgressHolderAlt h = host;
        // The request is not answered here; it is deferred to the UI thread through TaskRunner
        // kind 7, which receives this client and the request.
        h.activity.runOnUiThread(new TaskRunner(this, 7, request));
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        ProgressHolderAlt h = host;
        // Once the bar stands at 95 or more and the page reports at least 40, updateProgress is
        // called with the current value, 100 and 100. For example, at 96 the call is
        // updateProgress(96, 100, 100).
        if (h.progress >= 95 && newProgress >= 40) {
            h.updateProgress(h.progress, 100, 100);
        }
        // At 40 the bar is hidden, but a hidden web view is shown only at 60. So from 40 to 59 the
        // bar is gone while the page may still be hidden.
        if (newProgress >= 40 && h.progressBar.getVisibility() == View.VISIBLE) {
            h.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && h.webView.getVisibility() != View.VISIBLE) {
            h.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        ProgressHolderAlt h = host;
        WebActivity act = h.webActivity;
        // webActivity may be null, and then the title is dropped.
        if (act != null) {
            act.showUrl(title);
        }
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        ProgressHolderAlt h = host;
        Holder holder = new Holder(332341);
        EventDispatcher.getInstance().post(holder);
        // These global flags are set before any branch, so they change even when fullscreen mode
        // declines the overlay.
        StartupApplication.debugMode = decodeBase64Text("").equals(AppConfig.mode);
        StartupApplication.customViewShown = true;
        Activity act = h.activity;
        if (act instanceof WebActivity) {
            ((WebActivity) act).setFullscreen(true);
        }
        // In fullscreen mode the custom view is declined at once by calling onCustomViewHidden.
        if (AppConfig.fullscreen) {
            callback.onCustomViewHidden();
        } else {
            h.webView.setVisibility(View.GONE);
            // A second show while an overlay is still attached is rejected: the new callback is
            // told it is hidden and the existing view stays.
            if (h.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            // A view can have only one parent, so it is detached first; otherwise addView throws
            // IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            h.customView = view;
            ((ViewGroup) act.getWindow().getDecorView()).addView(h.customView, params);
            h.customViewCallback = callback;
        }
        // Runs in both the fullscreen and the overlay path. It requires the host to be a
        // WebActivity and anchors the popup under the toolbar before CountdownHelper starts.
        if (AppConfig.showPopup) {
            WebActivity wa = (WebActivity) act;
            PopupWindow pw = wa.popupWindow;
            pw.showAsDropDown(wa.findViewById(R.id.toolbar));
            new CountdownHelper(pw).start();
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        // Stores the callback on the activity for the later chooser result and returns true to
        // claim the request.
        WebActivity act = (WebActivity) host.activity;
        act.fileArrayCallback = callback;
        act.showOptionsDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        WebActivity act = (WebActivity) host.activity;
        // This single-Uri path stores its callback in filePathCallback instead of
        // fileArrayCallback; both paths share showOptionsDialog.
        act.filePathCallback = uploadFile;
        act.showOptionsDialog();
    }

    public static void ignoreArgs(String a, String b) {
    }

    /**
     * Always returns an empty string; the constructor discards it.
     */
    public static String emptyString() {
        return "";
    }

}
