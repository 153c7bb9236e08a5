package app.ui2;

import app.startup.WebActivity;

// What the pull-to-refresh handlers need of the browser screen
public final class BrowserState {
    public final WebActivity context;

    public BrowserState(WebActivity context) {
        this.context = context;
    }
}
