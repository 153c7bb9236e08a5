/*
 * Handles a retry click on WebActivity. It hides the notice layout and calls loadInitialUrl unless
 * AppConfig.busy is set and flag is false. Kind 0 and every other kind behave the same.
 */
package app.ui;

import android.util.Base64;
import android.view.View;

import app.refresh.AppConfig;
import app.startup.WebActivity;

public final class RetryClickListener implements View.OnClickListener {
    public final int kind;
    public final WebActivity holder;
    /**
     * When true, the reload runs even while AppConfig.busy is set.
     */
    public final boolean flag;

    public RetryClickListener(WebActivity holder, boolean flag, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.flag = flag;
        marker();
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String s) {
        try {
            String joined = new String(Base64.decode(s, Base64.DEFAULT));
            marker();
            char[] markers = {'\uE7C8', 'f', '\u0107'};
            logPair(new String(markers), new String(markers));
            // Keeps the text between the first and second separator. A missing separator throws,
            // and the catch returns the input.
            String payload = joined.split(new String(markers))[1];
            marker();
            marker();
            logPair("'", "'");
            String afterQuote = payload.replace("\\'", "'");
            marker();
            logPair("\\n", "\\n");
            marker();
            String withNewlines = afterQuote.replace("\\n", "\n");
            marker();
            marker();
            String finalText = withNewlines.replace("\\r", "");
            marker();
            return finalText;
        } catch (Exception ignored) {
            marker();
        }
        return s;
    }

    public static String marker() {
        return "ivohaib9ktul93527dz";
    }

    // Intentionally empty.
    public static void logPair(String a, String b) {
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Hiding the notice comes first, so it is gone before loadInitialUrl starts. When
                // busy is set and flag is false, the click does nothing.
                if (!AppConfig.busy || flag) {
                    holder.noticeLayout.setVisibility(View.GONE);
                    holder.loadInitialUrl();
                }
                marker();
                break;
            default:
                if (!AppConfig.busy || flag) {
                    holder.noticeLayout.setVisibility(View.GONE);
                    holder.loadInitialUrl();
                }
                marker();
                break;
        }
    }
}
