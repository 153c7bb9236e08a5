/*
 * Watches text input in one of two roles chosen by kind. Kind 0 observes a WebActivity's urlInput
 * and reads its text after each change without altering any state. Any other kind keeps a
 * SearchView in step with its text field on each change. It stores the query, enables submit when
 * the query is non-empty, and switches between the go and voice buttons.
 */
package app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.startup.WebActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * Holds a WebActivity for kind 0 and a SearchView otherwise; a mismatch throws
     * ClassCastException at the cast.
     */
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    // Intentionally empty.
    public static void logPair(String a, String b) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String s) {
        try {
            String joined = new String(Base64.decode(s, Base64.DEFAULT));
            marker();
            // Keeps the text between the first and second separator. A missing separator throws,
            // and the catch returns the input.
            String payload = joined.split("\u016b\u01d8\u0115")[1];
            marker();
            marker();
            logPair("'", "'");
            String afterQuote = payload.replace("\\'", "'");
            marker();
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
        return "h4x28b21qt0ebxj";
    }

    private final void onEditableChanged(Editable s) {
        marker();
    }

    private final void onTextInserted(int start, int count, int after, CharSequence s) {
        marker();
    }

    private final void onTextRemoved(int start, int count, int after, CharSequence s) {
        marker();
    }

    private final void onTextReplaced(int start, int count, int after, CharSequence s) {
        marker();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                WebActivity activity = (WebActivity) target;
                // A null getText() result skips the branch, so toString is never called on null.
                String text = (activity.urlInput.getText() != null) ? activity.urlInput.getText().toString() : null;
                if (text != null) {
                    String input = activity.urlInput.getText().toString();
                    marker();
                    String start = "";
                    String end = "";
                    logPair(start, end);
                    input.equalsIgnoreCase(start);
                }
                break;
            default:
                break;
        }
        marker();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (kind) {
            case 0:
                marker();
                break;
            default:
                marker();
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
                break;
            default:
                SearchView searchView = (SearchView) target;
                // The query is refreshed from the text field first, and submit is enabled only for
                // a non-empty query.
                searchView.mUserQuery = searchView.mSearchSrcTextView.getText();
                boolean isEmpty = TextUtils.isEmpty(searchView.mUserQuery);
                searchView.updateSubmitButton(!isEmpty);
                int visibility = View.GONE;
                // The voice button shows only when voice is enabled, the view is expanded and the
                // query is empty; then the go button is hidden. Otherwise voice is hidden, and go
                // keeps the state set by updateSubmitButton.
                if (searchView.mVoiceButtonEnabled && !searchView.mIconified && isEmpty) {
                    searchView.mGoButton.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                searchView.mVoiceButton.setVisibility(visibility);
                // The close button and submit area are updated last, after both button
                // visibilities are set.
                searchView.updateCloseButton();
                searchView.updateSubmitArea();
                break;
        }
        marker();
    }
}
