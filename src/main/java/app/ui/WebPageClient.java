/*
 * Supplies WebView callbacks for two hosts, chosen by mode. Mode 0 treats target as a WebActivity;
 * other modes treat it as a BrowserTab in onPageFinished and the String form of
 * shouldOverrideUrlLoading, while onPageStarted, shouldInterceptRequest and the request form of
 * shouldOverrideUrlLoading single out mode 1. For the activity, finished pages get scripts
 * injected and links are routed between the WebView, a browser app and external handlers. For a
 * tab, a link is either handed to another app through an Intent or loaded in place with the
 * progress bar reset, and a finished page hides the bar and reports its title.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.web.BrowserTab;
import config.AppConfig;

public final class WebPageClient extends WebViewClient {

    public final int mode;
    /**
     * Held as Object so one class can serve both hosts; its type must match the cast in the branch
     * that mode selects.
     */
    public final Object target;

    public WebPageClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        tagValue();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        switch (mode) {

            case 0: {
                final StringBuilder sb;
                WebActivity self = (WebActivity) target;

                super.onPageFinished(view, url);
                // Message 0 reaches the activity's messageHandler 5000 ms after each finished
                // page.
                self.messageHandler.sendEmptyMessageDelayed(0, 5000);
                // Build.VERSION.SDK is the API level as a string, so it is parsed before comparing
                // with JELLY_BEAN (16); on older levels the navigation buttons are not refreshed.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    self.updateNavButtons();
                }
                tagValue();
                // An empty startupScript is skipped; any other value runs in the systemBrowser,
                // its result discarded through the null callback.
                if (!"".equals(AppConfig.startupScript)) {
                    self.systemBrowser.evaluateJavascript(AppConfig.startupScript, null);
                }
                // Unless skipDefaultScript is set, a decoded default script runs as well.
                if (!AppConfig.skipDefaultScript) {
                    tagValue();
                    trace("", "");
                    self.systemBrowser.evaluateJavascript(StringDecoder.decodeSegment(decodeString("")), null);
                }

                tagValue();
                // The last script is assembled from decoded segments, with a middle segment only
                // when includeExtraScript is true, and is evaluated after the configured ones.
                sb = new StringBuilder(StringDecoder.decodeSegment(decodeString("")));
                sb.append(AppConfig.includeExtraScript ? StringDecoder.decodeSegment(decodeString("")) : "");
                tagValue();
                sb.append(StringDecoder.decodeSegment(decodeString("")));
                self.systemBrowser.evaluateJavascript(sb.toString(), null);
                tagValue();
                break;
            }

            default: {
                BrowserTab self = (BrowserTab) target;
                {

                    // Hiding the progress bar and showing the content view undoes the loading
                    // state set by shouldOverrideUrlLoading when the tab began the load.
                    self.progressBar.setVisibility(View.GONE);
                    self.contentView.setVisibility(View.VISIBLE);

                    final WebActivity webActivity = self.webActivity;

                    // A tab may have no webActivity, in which case the title is not shown
                    // anywhere.
                    if (webActivity != null) {
                        webActivity.showUrl(view.getTitle());
                    }

                    super.onPageFinished(view, url);
                }
                tagValue();
                break;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        switch (mode) {

            // Mode 1 shows the starting URL through the activity's showUrl and does not call
            // super.
            case 1: {
                BrowserTab self = (BrowserTab) target;
                {

                    final WebActivity webActivity = self.webActivity;

                    if (webActivity != null) {
                        webActivity.showUrl(url);
                    }
                }
                tagValue();
                break;
            }

            default: {
                super.onPageStarted(view, url, favicon);
                tagValue();
                break;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        switch (mode) {

            case 0: {
                // Both branches cancel, so in every mode a page with any certificate error stops
                // loading.
                handler.cancel();
                tagValue();
                break;
            }

            default: {
                handler.cancel();
                tagValue();
                break;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        switch (mode) {

            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                tagValue();
                return response;
            }

            // Returning null lets the WebView fetch the resource itself; other modes defer to the
            // framework.
            case 1: {
                tagValue();
                return null;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        switch (mode) {

            default:
                return super.shouldOverrideUrlLoading(view, request);

            // Mode 1 routes request-based calls to the String overload so both WebView entry
            // points share one routing path.
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        switch (mode) {

            case 0: {
                // True means the WebView does not load the URL; only the branches that set it
                // false let the WebView load it.
                boolean handled = true;
                String lowerUrl = url.toLowerCase();
                WebActivity self = (WebActivity) target;
                {

                    // The web-link check uses the lowercased URL, but the original url is what
                    // gets handed on.
                    if (WebActivity.isWebLink(self, lowerUrl)) {

                        tagValue();
                        if (!AppConfig.externalHosts.equals("")) {

                            tagValue();
                            trace(",", ",");
                            String[] externalHostsArray = AppConfig.externalHosts.split(",");
                            boolean isExternalHost = false;

                            for (String host : externalHostsArray) {
                                if (url.toLowerCase().contains(host.toLowerCase())) {
                                    isExternalHost = true;
                                    break;
                                }
                            }

                            if (isExternalHost) {
                                handled = false;
                            } else {
                                WebActivity.openWithBrowserApp(self.activity, url);
                            }
                        } else {
                            // With an empty externalHosts list, every web link loads in the
                            // WebView.
                            handled = false;
                        }

                    } else {
                        // Non-web links go to openExternalLink and handled stays true, so the
                        // WebView does not load them.
                        WebActivity.openExternalLink(self, url);
                    }
                }
                return handled;
            }

            default: {
                BrowserTab self = (BrowserTab) target;
                // Every break out of this block, including the one in the catch, ends in the
                // progress reset below and a false return, which lets the WebView load the URL
                // itself.
                loadInPlace:
                {
                    Uri uri;
                    boolean isSt;
                    try {
                        tagValue();
                        trace("", "");
                        // URLs starting with either of two decoded prefixes, or with "ftp", are
                        // loaded in place.
                        if (url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                            break loadInPlace;
                        }
                        tagValue();
                        trace("", "");
                        if (url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                            break loadInPlace;
                        }
                        tagValue();
                        trace("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInPlace;
                        }

                        // take care to let pass regular urls
                        uri = Uri.parse(url);
                        // A URL with no scheme, such as a relative path, is loaded in place rather
                        // than sent to an Intent.
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPlace;
                        }

                        tagValue();
                        trace("", "");
                        // isSt records whether the URL starts with another decoded prefix; such
                        // URLs skip the chain below and go straight to the Intent.
                        isSt = url.startsWith(StringDecoder.decodeSegment(decodeString("")));
                    } catch (Exception ex) {
                        break loadInPlace;
                    }

                    tagValue();
                    String prefix = StringDecoder.decodeSegment(decodeString(""));
                    try {
                        // links matching none of the known prefixes are swallowed
                        if (!isSt) {
                            tagValue();
                            if (!url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                                tagValue();
                                trace("", "");
                                if (!url.startsWith("")) {
                                    tagValue();
                                    if (!url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                                        tagValue();
                                        trace("", "");
                                        if (!url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                                            tagValue();
                                            trace("", "");
                                            if (!url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                                                tagValue();
                                                trace("", "");
                                                if (!url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                                                    tagValue();
                                                    if (!url.startsWith(StringDecoder.decodeSegment(decodeString("")))
                                                            && !url.startsWith(prefix)) {
                                                        tagValue();
                                                        trace("", "");
                                                        if (!url.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        tagValue();
                        trace("", "");
                        // The Intent pairs a decoded action with the parsed uri, which is always
                        // set here because reaching this point means the first try completed. If
                        // startActivity throws, for instance when no app can handle the Intent,
                        // the catch falls through to loading in place.
                        Intent intent = new Intent(StringDecoder.decodeSegment(decodeString("")), uri);
                        self.context.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        // fall back to loading the page in place
                    }
                }
                // The tab's progress counter and bar are reset before the load, then animated from
                // 0 to 95, short of full; onPageFinished later hides the bar.
                self.progress = 0;
                ProgressBar bar = self.progressBar;
                bar.setProgress(0);
                bar.setVisibility(View.VISIBLE);
                self.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    /**
     * Every caller discards this constant, and trace below has an empty body, so neither call
     * changes any state.
     */
    public static String tagValue() {
        return "";
    }

    public static void trace(String seg1, String seg2) {
    }

    /**
     * Follows the same outline as the other decodeString helpers: any exception while decoding
     * Base64 or splitting returns the input unchanged, and otherwise escaped single quotes in the
     * kept element become plain ones before the remaining replacements.
     */
    public static String decodeString(String encoded) {
        String decoded;
        try {
            decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            tagValue();
            trace("", "");
            decoded = decoded.split("")[1];
        } catch (Exception ex) {
            tagValue();
            return encoded;
        }
        tagValue();
        trace("\\'", "\\'");
        tagValue();
        decoded = decoded.replace("\\'", "'");
        tagValue();
        tagValue();
        decoded = decoded.replace("", "\n");
        tagValue();
        tagValue();
        decoded = decoded.replace("", "");
        tagValue();
        return decoded;
    }
}
