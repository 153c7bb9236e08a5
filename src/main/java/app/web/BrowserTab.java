/*
 * Holds the system WebView page's progress bar and content view, and animates the bar between
 * progress values. The activity, context and webActivity fields all refer to the one WebActivity
 * passed in.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.startup.WebActivity;

// A system WebView page with its progress bar
public final class BrowserTab {
    public final Activity activity;
    public final Context context;
    public final WebActivity webActivity;
    public final ProgressBar progressBar;
    public final View contentView;
    public int progress;
    public ValueAnimator animator;

    public BrowserTab(WebActivity activity, ProgressBar progressBar, View contentView) {
        this.activity = activity;
        this.context = activity;
        this.webActivity = activity;
        this.progressBar = progressBar;
        this.contentView = contentView;
    }

    /**
     * Each call stores a new animator over ints from from to to, lasting duration ms. Its update
     * and end listeners are built with kind 0 and this tab.
     */
    public void animateProgress(int from, int to, long duration) {
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ProgressUpdateListener(0, this));
        animator.addListener(new AnimatorCleanupListener(0, this));
        animator.start();
    }
}
