package app.refresh;

import android.view.View;

import app.refreshview.DelayedPoster;

// Handler of a pull-to-refresh layout
public abstract class AppConfig {
    // Set while a load runs that a retry must not interrupt
    public static boolean busy;

    public abstract boolean canRefresh(View content);

    public abstract void onRefresh(DelayedPoster layout);
}
