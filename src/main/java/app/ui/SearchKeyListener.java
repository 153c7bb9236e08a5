/*
 * Turns an Enter key press in the address field into a page load on the owning WebActivity, and
 * offers a helper that unwraps Base64 text into a plain payload.
 */
package app.ui;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.startup.WebActivity;

public final class SearchKeyListener implements View.OnKeyListener {

    public final WebActivity activity;


    public SearchKeyListener(WebActivity activity) {
        this.activity = activity;
        configValue();
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {

        // Enter sends a down and an up event; reacting only to the down event loads the address
        // once.
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.loadUrl(activity.urlInput.getText().toString());
        }

        // Returning false leaves the event unconsumed, so the view's normal key handling still
        // runs.
        return false;
    }

    public static void trace(String str1, String str2) {
    }

    /**
     * The returned constant is discarded by every caller, and trace has an empty body, so neither
     * call changes any state.
     */
    public static String configValue() {
        return "svuyznosjl9do18eovt6s3fx3";
    }

    /**
     * If Base64 decoding fails or the text lacks a separator, the missing second element throws
     * and the input comes back unchanged; otherwise escaped quotes and newlines become real ones
     * and escaped carriage returns are dropped.
     */
    public static String decodeString(String encoded) {
        String decoded;
        try {
            decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            configValue();
            // the payload follows the first separator
            decoded = decoded.split("f\u01d8\u010f")[1];
        } catch (Exception ex) {
            configValue();
            return encoded;
        }
        configValue();
        trace("\\'", "\\'");
        configValue();
        decoded = decoded.replace("\\'", "'");
        configValue();
        trace("\\n", "\\n");
        configValue();
        decoded = decoded.replace("\\n", "\n");
        configValue();
        trace("\\r", "\\r");
        configValue();
        trace("", "");
        decoded = decoded.replace("\\r", "");
        configValue();
        return decoded;
    }

}
