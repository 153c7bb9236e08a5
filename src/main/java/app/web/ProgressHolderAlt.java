/*
 * Counterpart of BrowserTab for the X5 web view. It runs the same progress animation with listener
 * kind 1, and adds fields that track a full-screen custom view and its callback.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import app.startup.WebActivity;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

// The X5 page of the browser screen: its view, progress bar and full-screen video view
public final class ProgressHolderAlt {
    public final Activity activity;
    public final WebActivity webActivity;
    public final WebView webView;
    public final ProgressBar progressBar;
    public int progress;
    public ValueAnimator animator;
    /**
     * The full-screen view fields and their callback are null until assigned.
     */
    public View videoLoadingView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public ProgressHolderAlt(WebActivity activity, WebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.webActivity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    /**
     * Replaces the animator field on each call. The listeners are built with kind 1 and this
     * holder, where BrowserTab uses kind 0 and itself.
     */
    public void updateProgress(int from, int to, long duration) {
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ProgressUpdateListener(1, this));
        animator.addListener(new AnimatorCleanupListener(1, this));
        animator.start();
    }
}
