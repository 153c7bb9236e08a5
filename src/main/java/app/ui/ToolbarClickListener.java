/*
 * Handles toolbar and banner clicks for the web activity, with one integer action code per
 * listener choosing what a click does. The codes cover hiding banners and overlays, resetting the
 * file store and button states, locking orientation, back, forward and reload in whichever browser
 * backs the web container, and exit prompts. Others open the camera screen after a permission
 * check and camera probe, save a preference and restart the page, or load an asset page into the
 * default web view. Each branch works on the host activity given at construction.
 */
package app.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;

import app.startup.camera.activity.CameraActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 to 13 have their own cases, and any other value takes
     * the default, which does the same as 13.
     */
    public final int action;
    public final app.startup.WebActivity host;

    public ToolbarClickListener(app.startup.WebActivity host, int action) {
        this.host = host;
        this.action = action;
        marker();
    }

    @Override
    public final void onClick(View view) {
        app.startup.WebActivity host = this.host;
        // Starts at 1 and drops to 0 only when Camera.open throws, so it records whether the probe
        // in action 10 raised an error.
        int opened = 1;
        switch (this.action) {
            case 0:
                host.bannerLayout.setVisibility(View.GONE);
                marker();
                return;
            // Actions 1 and 2 both re-enable the left button, disable the centre one and clear the
            // file store; only action 1 also hides the overlay.
            case 1:
                host.leftButton.setEnabled(true);
                host.centerButton.setEnabled(false);
                app.file.FileStore.clear();
                host.overlayView.setVisibility(View.GONE);
                marker();
                return;
            case 2:
                host.leftButton.setEnabled(true);
                host.centerButton.setEnabled(false);
                app.file.FileStore.clear();
                marker();
                return;
            case 3:
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker();
                return;
            case 4:
                android.view.ViewGroup webContainer = host.webContainer;
                // A BaseWebView container routes the call to x5Browser, anything else to
                // systemBrowser. A null container fails instanceof and is stopped by the null
                // check in the else branch, so nothing happens.
                if (webContainer instanceof app.web.base.BaseWebView) {
                    if (webContainer != null && host.x5Browser.canGoBack()) {
                        host.x5Browser.goBack();
                    }
                } else if (webContainer != null && host.systemBrowser.canGoBack()) {
                    host.systemBrowser.goBack();
                }
                marker();
                return;
            case 5:
                android.view.ViewGroup webContainer2 = host.webContainer;
                if (webContainer2 instanceof app.web.base.BaseWebView) {
                    if (webContainer2 != null && host.x5Browser.canGoForward()) {
                        host.x5Browser.goForward();
                    }
                } else if (webContainer2 != null && host.systemBrowser.canGoForward()) {
                    host.systemBrowser.goForward();
                }
                marker();
                return;
            case 6:
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                marker();
                return;
            case 7:
                // Unlike back and forward, reload has no null check, so a null container takes the
                // systemBrowser branch.
                if (host.webContainer instanceof app.web.base.BaseWebView) {
                    host.x5Browser.reload();
                } else {
                    host.systemBrowser.reload();
                }
                marker();
                return;
            case 8:
                // Reloads by loading currentUrl again rather than calling reload, and only when a
                // web container exists.
                if (host.webContainer != null) {
                    host.loadUrl(host.currentUrl);
                }
                marker();
                return;
            case 9:
                host.confirmExit();
                marker();
                return;
            case 10:
                android.content.Intent intent;
                marker();
                marker();
                String permission = app.startup.StringDecoder.decodeSegment(decodeString(""));
                String[] permissionArray = {permission};
                // Runtime permission requests exist only from API 23 (M), so older devices go
                // straight to the probe. The request goes out only when the permission is not
                // already held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !app.ui2.DeviceInfo.hasPermissions(host, permissionArray) && host != null && !app.ui2.DeviceInfo.hasPermissions(host, permissionArray)) {
                    app.compat.ActivityLauncher.requestPermissions(host, permissionArray);
                }
                // Probe for a usable camera before opening the camera screen
                android.hardware.Camera camera = null;
                try {
                    // Camera.open returns null when the device has no back-facing camera and
                    // throws when the camera is busy or access is refused, so both outcomes are
                    // checked.
                    camera = android.hardware.Camera.open();
                } catch (Exception ignored) {
                    opened -= 1;
                }
                if (opened != 0 && camera != null) {
                    // The probe's camera is released at once so CameraActivity can open it itself.
                    camera.release();
                }
                if (opened != 0 && camera != null) {
                    intent = new android.content.Intent(host, CameraActivity.class);
                    host.startActivity(intent);
                } else {
                    // Reached when open threw or returned null.
                    android.widget.Toast.makeText(host, host.getString(R.string.camera_not_found), android.widget.Toast.LENGTH_SHORT).show();
                }
                marker();
                return;
            case 11:
                app.ui2.AppUtils.showToast(host, host.getString(R.string.doubletaptoexit));
                marker();
                return;
            case 12:
                host.noticeLayout.setVisibility(View.GONE);
                java.util.Hashtable<String, String> cache = app.ui2.SharedPrefsCache.table;
                marker();
                marker();
                String oldKey = app.startup.StringDecoder.decodeSegment(decodeString(""));
                marker();
                marker();
                String newValue = decodeString("");
                // The same key and value go into the in-memory cache and the private preferences
                // file, so the two agree.
                cache.put(oldKey, newValue);
                marker();
                android.content.SharedPreferences.Editor editor = host.getSharedPreferences(app.startup.StringDecoder.decodeSegment(decodeString("")), android.content.Context.MODE_PRIVATE).edit();
                editor.putString(oldKey, newValue);
                // commit writes synchronously, so the value is stored before loadInitialUrl and
                // initAnalytics run.
                editor.commit();
                host.loadInitialUrl();
                host.initAnalytics();
                marker();
                return;
            case 13:
                android.webkit.WebView webView = host.defaultWebView;
                // The banner is shown first, then defaultWebView loads the address that
                // CustomAssetManager.open returns.
                host.bannerLayout.setVisibility(View.VISIBLE);
                marker();
                webView.loadUrl(com.CustomAssetManager.open(webView, app.startup.StringDecoder.decodeSegment(decodeString(""))));
                marker();
                return;
            default:
                android.webkit.WebView defaultWeb = host.defaultWebView;
                host.bannerLayout.setVisibility(View.VISIBLE);
                marker();
                marker();
                String value = app.startup.StringDecoder.decodeSegment(decodeString(""));
                marker();
                defaultWeb.loadUrl(com.CustomAssetManager.open(defaultWeb, value));
                marker();
                return;
        }
    }

    public static String marker() {
        return "";
    }

    public static void logMarker(String message, String detail) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input on failure
        public static String decodeString(String str) {
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which is
            // caught below.
            byte[] data = android.util.Base64.decode(str, 0);
            marker();
            // Bytes become text in the platform default charset, which is UTF-8 on Android.
            String result = new String(data);
            marker();
            marker();
            return result.split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            marker();
            return str;
        }
    }
}
