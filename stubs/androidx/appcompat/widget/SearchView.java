// Stand-in for androidx.appcompat.widget.SearchView, written for this app, with only the members the app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public CharSequence mUserQuery;
    public boolean mVoiceButtonEnabled;
    public boolean mIconified;
    public EditText mSearchSrcTextView;
    public View mGoButton;
    public View mVoiceButton;
    public View mSubmitButton;
    public View mCloseButton;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        mGoButton = new ImageView(context);
        mSearchSrcTextView = new EditText(context);
        mVoiceButton = new ImageView(context);
        mSubmitButton = new ImageView(context);
        mCloseButton = new ImageView(context);
        addView(mGoButton);
        addView(mSearchSrcTextView);
        addView(mVoiceButton);
        addView(mSubmitButton);
        addView(mCloseButton);
        updateSubmitButton(false);
        updateCloseButton();
    }

    /**
     * Shows the submit button from the text alone, whereas the library's method also weighs focus
     * and whether submitting is enabled.
     */
    public void updateSubmitButton(boolean hasText) {
        mSubmitButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    public void updateCloseButton() {
        mCloseButton.setVisibility(TextUtils.isEmpty(mSearchSrcTextView.getText()) ? View.GONE : View.VISIBLE);
    }

    public void updateSubmitArea() {
        mVoiceButton.refreshDrawableState();
    }
}
