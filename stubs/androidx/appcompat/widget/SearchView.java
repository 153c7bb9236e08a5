// Stand-in for androidx.appcompat.widget.SearchView, written for this app, with only the members the app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public CharSequence h;
    public boolean g;
    public boolean ㅎt;
    public EditText ㅞt;
    public View ㅣt;
    public View ㄲt;
    public View submitButton;
    public View voiceButton;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        ㅣt = new ImageView(context);
        ㅞt = new EditText(context);
        ㄲt = new ImageView(context);
        submitButton = new ImageView(context);
        voiceButton = new ImageView(context);
        addView(ㅣt);
        addView(ㅞt);
        addView(ㄲt);
        addView(submitButton);
        addView(voiceButton);
        ㄲt(false);
        ㅡt();
    }

    public void ㄲt(boolean hasText) {
        submitButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    public void ㅡt() {
        voiceButton.setVisibility(TextUtils.isEmpty(ㅞt.getText()) ? View.VISIBLE : View.GONE);
    }

    public void ㄱt() {
        ㄲt.refreshDrawableState();
    }
}
