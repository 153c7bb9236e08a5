package app.web.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.startup.WebActivity;

import app.ui.NoOpTouchListener;

import app.ui2.AppUtils;

/**
 * WebView that claims each touch from its parents. On moves it gives that claim back only for
 * touches that began below a fifth of AppUtils.counter.
 */
public class NestedWebView extends WebView {
    public View.OnTouchListener onTouchListener;
    public float touchDownX;

    public NestedWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
        // This is the view's own listener. It is separate from the onTouchListener field, which
        // only setOnTouchListenerWebview sets.
        setOnTouchListener(new NoOpTouchListener(1));
        getPageTag();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getPageTag();
    }

    public static String getPageTag() {
        return "m5qlro8us7i110jxgmhc3tqoam7lwo1ezjwudj3ix";
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        int offset = computeHorizontalScrollOffset();
        // Scrollable width is range minus the visible extent. Zero means the content fits, so
        // neither direction scrolls.
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        boolean canScroll = false;
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            if (offset > 0) {
                canScroll = true;
            }
            return canScroll;
        }
        // The last pixel counts as the end: with a scrollable width of 100, offset 99 already
        // returns false.
        if (offset < range - 1) {
            canScroll = true;
        }
        return canScroll;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getPageTag();
    }

    public void setParent(int i) {
        getPageTag();
    }

    public void setWebViewPage(WebActivity webActivity) {
        getPageTag();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Set on every event, so parents cannot intercept from the first DOWN onward. Only the
        // MOVE branch below may lift it.
        requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener onTouchListener = this.onTouchListener;
        if (onTouchListener != null) {
            // Its return value is ignored, so the listener sees events but cannot consume them.
            onTouchListener.onTouch(this, motionEvent);
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw X is in screen coordinates. With AppUtils.counter at 1080 the cut is 216, so a
            // DOWN at 100 lets parents intercept on MOVE.
            this.touchDownX = motionEvent.getRawX();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Parents may intercept only when the touch started below a fifth of AppUtils.counter.
            requestDisallowInterceptTouchEvent(!(this.touchDownX < AppUtils.counter * 1.0f / 5.0f));
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        getPageTag();
    }

    // Base64-decodes the input, keeps the part after the marker and unescapes it; returns the input on failure.
    public static String decodeScript(String raw) {
        String data;
        try {
            String decoded = new String(Base64.decode(raw, Base64.DEFAULT));
            getPageTag();
            // Keeps the text between the first two markers. A missing marker throws at [1] and the
            // raw input is returned.
            data = decoded.split("\u01d4f\u0103")[1];
        } catch (Exception e) {
            getPageTag();
            return raw;
        }

        getPageTag();
        logPairQuietly("\\'", "\\'");
        getPageTag();
        data = data.replace("\\'", "'");
        getPageTag();
        logPairQuietly("\\n", "\\n");
        getPageTag();
        data = data.replace("\\n", "\n");
        getPageTag();
        logPairQuietly("\\r", "\\r");
        getPageTag();
        logPairQuietly("", "");
        data = data.replace("\\r", "");
        getPageTag();
        return data;
    }

    public static void logPairQuietly(String first, String second) {
    }
}
