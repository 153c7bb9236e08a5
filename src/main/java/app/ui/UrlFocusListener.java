/*
 * Reacts to focus changes in a way chosen by mode. With mode 0 the held object is a WebActivity,
 * whose address field is cleared on focus gain and refilled with the page title on focus loss. Any
 * other mode treats it as a SearchView and relays the change to that view's query-text focus
 * listener.
 */
package app.ui;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.web.base.BaseWebView;

public final class UrlFocusListener implements View.OnFocusChangeListener {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback so one field can hold either the activity or the SearchView; the
     * cast in onFocusChange must match mode.
     */
    public final KeyEvent.Callback view;

    public UrlFocusListener(KeyEvent.Callback view, int mode) {
        this.mode = mode;
        this.view = view;
        tagValue();
    }

    @Override
    public final void onFocusChange(View view, boolean focusStatus) {

        switch (mode) {

            case 0: {
                WebActivity activity = (WebActivity) this.view;
                if (activity.webContainer != null) {

                    final boolean hasSavedUrl;
                    String title = null;

                    if (focusStatus) {
                        // The active browser is picked by the container's type: the x5Browser for
                        // a BaseWebView container, otherwise the systemBrowser.
                        hasSavedUrl = activity.webContainer instanceof BaseWebView ? activity.x5Browser.getUrl() != null
                                                                                   : activity.systemBrowser.getUrl() != null;
                        // With no page loaded, the field keeps its current text.
                        if (hasSavedUrl) {
                            tagValue();
                            activity.urlInput.setText("");
                        }
                    } else {
                        title = activity.webContainer instanceof BaseWebView ? activity.x5Browser.getTitle()
                                                                           : activity.systemBrowser.getTitle();
                        // Titles over 14 characters are cut: a 20-character title shows its first
                        // 14 characters followed by "...", a 14-character title is shown whole,
                        // and a null title is passed to setText as is.
                        if (title != null && title.length() > 14) {
                            tagValue();
                            activity.urlInput.setText(title.subSequence(0, 14) + "...");
                        } else {
                            activity.urlInput.setText(title);
                        }
                        // The input method service is looked up by a name built with
                        // StringDecoder.decodeSegment, cast to InputMethodManager, and asked to
                        // hide the keyboard for this view's window.
                        tagValue();
                        ((InputMethodManager) activity.getSystemService(StringDecoder.decodeSegment(decodeString("w7ljxJPun4hmxJFaTVdyeEkvRnE4ZVV4SU5wYm5CMWRGOXRaWFJvYjJURnE4ZVV4SU5tdzduRWtRPT3un4hmxJFlx5rEkw==")))).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                tagValue();
                break;
            }

            default: {
                SearchView searchView = (SearchView) this.view;
                // The SearchView's own focus listener may be unset, so the change is passed on
                // only when one exists.
                View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
                if (listener != null) {
                    listener.onFocusChange(searchView, focusStatus);
                }
                tagValue();
                break;
            }

        }

    }

    public static String tagValue() {
        return "y58gfafi7uhxkuw2faxavpje233tqoracgcjolv";
    }

    public static void trace(String str1, String str2) {
    }

    /**
     * Unwraps text the same way as SearchKeyListener.decodeString: on any exception the input is
     * returned unchanged, otherwise the part after the separator has escaped quotes and newlines
     * expanded and escaped carriage returns removed.
     */
    public static String decodeString(String encoded) {
        String decoded;
        try {
            decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            tagValue();
            trace("\ue7c8f\u0111", "\ue7c8f\u0111");
            // the payload follows the first separator
            decoded = decoded.split("\ue7c8f\u0111")[1];
        } catch (Exception ex) {
            tagValue();
            return encoded;
        }
        tagValue();
        trace("\\'", "\\'");
        tagValue();
        trace("'", "'");
        decoded = decoded.replace("\\'", "'");
        tagValue();
        tagValue();
        decoded = decoded.replace("\\n", "\n");
        tagValue();
        tagValue();
        trace("", "");
        decoded = decoded.replace("\\r", "");
        tagValue();
        return decoded;
    }
}
