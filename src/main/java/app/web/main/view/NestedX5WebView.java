package app.web.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.web.base.BaseWebView;
import app.startup.WebActivity;

import app.ui2.AppUtils;

/**
 * X5-based twin of NestedWebView with the same scroll-edge and touch-claiming rules.
 */
public class NestedX5WebView extends BaseWebView {
    public View.OnTouchListener onTouchListener;
    public float touchDownX;

    public NestedX5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getViewTag();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getViewTag();
    }

    public static String getViewTag() {
        return "cpytmknjjhuut3liq998trk2z";
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        int offset = computeHorizontalScrollOffset();
        // Range minus extent is how far the content can move. Zero means it fits and this returns
        // false either way.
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
        // One pixel short of the end already counts as the end. A scrollable width of 50 stops at
        // offset 49.
        if (offset < range - 1) {
            canScroll = true;
        }
        return canScroll;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getViewTag();
    }

    public void setParent(int i) {
        getViewTag();
    }

    public void setWebViewPage(WebActivity webActivity) {
        getViewTag();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each event starts with parents locked out. Only a MOVE can release them.
        requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener onTouchListener = this.onTouchListener;
        if (onTouchListener != null) {
            // The result is discarded and super runs regardless, so this listener can watch events
            // but never block them.
            onTouchListener.onTouch(this, motionEvent);
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Screen X at DOWN decides every later MOVE of this gesture. With AppUtils.counter at
            // 720, touches below 144 let parents intercept.
            this.touchDownX = motionEvent.getRawX();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Parents may intercept only when the touch started below a fifth of AppUtils.counter.
            requestDisallowInterceptTouchEvent(!(this.touchDownX < AppUtils.counter * 1.0f / 5.0f));
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        getViewTag();
    }

    // Base64-decodes the input, keeps the part after the marker and unescapes it; returns the input on failure.
    public static String decodeScript2(String script1) {
        String script;
        try {
            String decoded = new String(Base64.decode(script1, Base64.DEFAULT));
            getViewTag();
            // A missing marker makes [1] throw. The catch then returns script1 undecoded.
            script = decoded.split("\u01d6b\u0103")[1];
        } catch (Exception e) {
            getViewTag();
            return script1;
        }

        getViewTag();
        getViewTag();
        logPairSilently("'", "'");
        script = script.replace("\\'", "'");
        getViewTag();
        logPairSilently("\\n", "\\n");
        getViewTag();
        logPairSilently("\n", "\n");
        script = script.replace("\\n", "\n");
        getViewTag();
        getViewTag();
        script = script.replace("\\r", "");
        getViewTag();
        return script;
    }

    public static void logPairSilently(String first, String second) {
    }
}
