/*
 * The browser screen. onCreate finds the views, builds either the X5 or the system web view as the
 * launching intent chooses, and wires up its clients, long-press, download and refresh handlers.
 * It also sets up the banner web view and the toolbar buttons, then starts the countdowns and,
 * when asked, an update check on a background thread. Later methods treat webContainer being a
 * BaseWebView as meaning the X5 view is in use, and only the field created in onCreate is
 * non-null. File picks return through onActivityResult to whichever stored callback is set.
 */
package app.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import analytics.Analytics;

import app.compat.ActivityLauncher;
import app.ui.CountdownHelper;
import app.ui.PullRefreshHandler;
import app.ui.RetryClickListener;
import app.ui.SearchKeyListener;
import app.ui.SearchTextWatcher;
import app.ui.ToolbarClickListener;
import app.ui.UrlFocusListener;
import app.ui.WebDownloadListener;
import app.ui.WebPageClient;
import app.ui2.AppUtils;
import app.ui2.BrowserState;
import app.ui2.ConfirmClickListener;
import app.ui2.DeviceInfo;
import app.ui2.DismissListener;
import app.ui2.UpdateChecker;
import app.ui2.WebImageLongClickListener;
import app.ui2.WebLinkLongClickListener;
import app.web.BrowserChromeClient;
import app.web.BrowserTab;
import app.web.JsBridge;
import app.web.JsBridge2;
import app.web.ProgressHolderAlt;
import app.web.base.BaseWebView;
import app.web.main.view.NestedWebView;
import app.web.main.view.NestedX5WebView;

import com.CustomAssetManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.text.DateFormat;
import java.util.Date;

/**
 * The browser screen. The launching intent gives the start URL as its data, the extra "x5" (true by
 * default) picks the X5 or the system browser, and the extra "updateUrl" where to check for updates.
 */
public class WebActivity extends Activity {
    /**
     * Set to this activity in onCreate, and null before then.
     */
    public Context activity;
    public TextView statusView;
    public EditText urlInput;
    public View leftButton, centerButton, rightButton, overlayView, noticeLayout, bannerLayout;
    public View backButton, forwardButton;
    /**
     * The banner's own web view, separate from the main browser.
     */
    public android.webkit.WebView defaultWebView;
    public ViewGroup webContainer;
    public NestedX5WebView x5Browser;
    public NestedWebView systemBrowser;
    public String currentUrl;
    /**
     * Handler on the main looper. Every message it receives, whatever its what value, hides the
     * status view.
     */
    public Handler messageHandler;
    public PopupWindow popupWindow;
    /**
     * Each pending file-chooser callback is answered once in onActivityResult and then cleared.
     */
    public ValueCallback<Uri[]> fileArrayCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri> filePathCallback;
    /**
     * The time of the last back press made at the start of history; it is 0 until the first such
     * press.
     */
    public long backPressedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_web);
        // The screen width in pixels is stored in AppUtils.counter.
        AppUtils.counter = getResources().getDisplayMetrics().widthPixels;
        // The intent's data is the start URL. It may be null, in which case loadUrl ignores it.
        currentUrl = getIntent().getDataString();
        statusView = findViewById(R.id.status);
        urlInput = findViewById(R.id.url_input);
        leftButton = findViewById(R.id.left_button);
        centerButton = findViewById(R.id.center_button);
        rightButton = findViewById(R.id.right_button);
        overlayView = findViewById(R.id.overlay);
        noticeLayout = findViewById(R.id.notice);
        bannerLayout = findViewById(R.id.banner);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        defaultWebView = findViewById(R.id.banner_web);
        // Message 0: the page has been shown a while, the countdown is no longer needed
        messageHandler = new Handler(Looper.getMainLooper(), message -> {
            statusView.setVisibility(View.GONE);
            return true;
        });
        TextView hint = new TextView(this);
        hint.setText(R.string.fullscreen_hint);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(Color.DKGRAY);
        // The hint popup is only built here around its text view; this method never shows it.
        popupWindow = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        PtrClassicFrameLayout refreshLayout = findViewById(R.id.refresh);
        // Without the extra, the X5 view is used.
        boolean x5 = getIntent().getBooleanExtra("x5", true);
        if (x5) {
            x5Browser = new NestedX5WebView(this, null);
            x5Browser.getSettings().setJavaScriptEnabled(true);
            // One progress holder is shared by the chrome client, the JS bridge and this page
            // client, so they all drive the same progress bar.
            ProgressHolderAlt page = new ProgressHolderAlt(this, x5Browser, findViewById(R.id.progress));
            x5Browser.setWebChromeClient(new BrowserChromeClient(page));
            // The bridge is exposed to page scripts under the name "app".
            x5Browser.addJavascriptInterface(new JsBridge2(page), "app");
            x5Browser.setOnLongClickListener(new WebImageLongClickListener(this, x5Browser));
            // The X5 view is given a method reference to onDownloadStart, while the system view is
            // given the listener object itself.
            x5Browser.setDownloadListener(new WebDownloadListener(this)::onDownloadStart);
            x5Browser.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
                @Override
                public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                    // Each new page resets the progress bar to zero and shows it before the
                    // holder's update begins.
                    page.progress = 0;
                    page.progressBar.setProgress(0);
                    page.progressBar.setVisibility(View.VISIBLE);
                    page.updateProgress(0, 95, 400);
                }

                @Override
                public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                    // Five seconds after a page finishes, message 0 hides the status view, and the
                    // navigation buttons are updated to match the new history.
                    messageHandler.sendEmptyMessageDelayed(0, 5000);
                    updateNavButtons();
                }
            });
            // Records which view was built; loadUrl, updateNavButtons and onBackPressed branch on
            // its type.
            webContainer = x5Browser;
        } else {
            systemBrowser = new NestedWebView(this, null);
            systemBrowser.getSettings().setJavaScriptEnabled(true);
            // WebPageClient kind 0 serves the main browser through this activity, while kind 1
            // serves the banner tab.
            systemBrowser.setWebViewClient(new WebPageClient(0, this));
            systemBrowser.setOnLongClickListener(new WebLinkLongClickListener(this, systemBrowser));
            systemBrowser.setDownloadListener(new WebDownloadListener(this));
            webContainer = systemBrowser;
        }
        // Whichever view was built fills the pull-to-refresh layout.
        refreshLayout.addView(webContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The last argument tells the refresh handler which browser is in use: 0 for X5, 1 for the
        // system view.
        refreshLayout.setPtrHandler(new PullRefreshHandler(new BrowserState(this), refreshLayout, x5 ? 0 : 1));

        // The banner has its own tab object, with its own progress bar, page client and JS bridge.
        BrowserTab banner = new BrowserTab(this, findViewById(R.id.banner_progress), defaultWebView);
        defaultWebView.getSettings().setJavaScriptEnabled(true);
        defaultWebView.setWebViewClient(new WebPageClient(1, banner));
        defaultWebView.addJavascriptInterface(new JsBridge(banner), "app");

        urlInput.setOnKeyListener(new SearchKeyListener(this));
        urlInput.setOnFocusChangeListener(new UrlFocusListener(this, 0));
        urlInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        // buttons and actions are parallel arrays, so buttons[i] gets action actions[i]; for
        // example, the back button gets 4. Both arrays must keep the same length and order.
        int[] buttons = {R.id.banner_close, R.id.landscape, R.id.back, R.id.forward, R.id.portrait, R.id.reload,
                R.id.home, R.id.exit, R.id.scan, R.id.agree, R.id.show_banner, R.id.details};
        int[] actions = {0, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new ToolbarClickListener(this, actions[i]));
        }
        // The retry button gets its own listener rather than a toolbar action.
        findViewById(R.id.retry).setOnClickListener(new RetryClickListener(this, false, 0));
        // The about dialog offers register, which goes to ConfirmClickListener, or cancel.
        findViewById(R.id.about).setOnClickListener(view -> new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.unregistered)
                .setPositiveButton(R.string.register,
                        new ConfirmClickListener(this, getString(R.string.register), getString(R.string.app_name)))
                .setNegativeButton(R.string.cancel, new DismissListener(false))
                .show());
        // Sets the back and forward buttons from the fresh view's history before any page has
        // loaded.
        updateNavButtons();
        // The notice's acceptance, kept where the agree button writes it
        String notice = StringDecoder.decodeSegment(ToolbarClickListener.decodeString(""));
        // When the stored acceptance key is present, the notice is hidden and analytics starts.
        // Otherwise both are left as they are.
        if (getSharedPreferences(notice, 0).contains(StringDecoder.decodeSegment(ToolbarClickListener.decodeString("")))) {
            noticeLayout.setVisibility(View.GONE);
            initAnalytics();
        }

        // Two countdowns are started, of kinds 0 and 1.
        new CountdownHelper(this, 0).start();
        new CountdownHelper(this, 1).start();
        // The update check runs only when the intent supplies updateUrl, and it runs on a new
        // thread so its network work stays off the UI thread.
        String updateUrl = getIntent().getStringExtra("updateUrl");
        if (updateUrl != null) {
            new Thread(() -> {
                new UpdateChecker(false, this, updateUrl).run();
                // The checker reads the day of its last run from here
                String name = StringDecoder.decodeSegment(UpdateChecker.decodeString(""));
                SharedPreferences prefs = getSharedPreferences(name, 0);
                // Today's date, in the default locale's format, is stored after the check returns.
                // apply writes it asynchronously.
                prefs.edit().putString(name, DateFormat.getDateInstance().format(new Date())).apply();
            }).start();
        }
    }

    /**
     * Loads the start URL taken from the launching intent.
     */
    public void loadInitialUrl() {
        loadUrl(currentUrl);
    }

    public void loadUrl(String url) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL is first passed through CustomAssetManager.open with the target view, and the
        // result is what gets loaded.
        if (webContainer instanceof BaseWebView) {
            x5Browser.loadUrl(CustomAssetManager.open(x5Browser, url));
        } else {
            systemBrowser.loadUrl(CustomAssetManager.open(systemBrowser, url));
        }
    }

    public void showUrl(String url) {
        urlInput.setText(url);
    }

    public void updateNavButtons() {
        boolean x5 = webContainer instanceof BaseWebView;
        // Enables each button only when the active browser's history allows that move.
        backButton.setEnabled(x5 ? x5Browser.canGoBack() : systemBrowser.canGoBack());
        forwardButton.setEnabled(x5 ? x5Browser.canGoForward() : systemBrowser.canGoForward());
    }

    /**
     * Adds or clears the window's fullscreen flag.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // Lets the user pick a file for the page's file input
    public void showOptionsDialog() {
        // The chooser is started with request code 1, the only code onActivityResult acts on.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_file)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != 1) {
            return;
        }
        // A cancelled pick, or one with no data, still calls the callbacks with null, so every
        // pending callback gets an answer.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (fileArrayCallback != null) {
            fileArrayCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            // Cleared after use so the same callback is never called twice.
            fileArrayCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the request and
     * returns false, so the caller must try again after the user answers.
     */
    public boolean checkStoragePermission() {
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (DeviceInfo.hasPermissions(this, storage)) {
            return true;
        }
        ActivityLauncher.requestPermissions(this, storage);
        return false;
    }

    /**
     * Finishes the activity only when the user confirms; cancel just dismisses the dialog.
     */
    public void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_question)
                .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                .setNegativeButton(R.string.cancel, new DismissListener(false))
                .show();
    }

    /**
     * Called from onCreate only once the notice has been accepted.
     */
    public void initAnalytics() {
        Analytics.start(this);
    }

    // Back goes back in the page's history; at its start a second press within 2 s leaves
    @Override
    public void onBackPressed() {
        boolean x5 = webContainer instanceof BaseWebView;
        if (x5 ? x5Browser.canGoBack() : systemBrowser.canGoBack()) {
            if (x5) {
                x5Browser.goBack();
            } else {
                systemBrowser.goBack();
            }
        } else if (System.currentTimeMillis() - backPressedAt < 2000) {
            finish();
        } else {
            backPressedAt = System.currentTimeMillis();
            // Toolbar action 11 is called directly with a null view.
            new ToolbarClickListener(this, 11).onClick(null);
        }
    }

    public static boolean isWebLink(WebActivity activity, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static void openWithBrowserApp(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the viewer.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // Hands a link that is no web address (mail, phone, another app) to the app that takes it
    public static void openExternalLink(WebActivity activity, String url) {
        // The URL is parsed with the intent scheme. Any failure, whether bad syntax or no app to
        // handle it, is shown as a toast with the exception's message.
        try {
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (Exception e) {
            DeviceInfo.showToast(activity, e.getMessage());
        }
    }
}
