// Stand-in for the pull-to-refresh layout of in.srain.cube's ultra-ptr library, written for this app
// with only the members it calls: a pull down on content at its top starts the handler's refresh.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.refresh.AppConfig;
import app.refreshview.DelayedPoster;

public class PtrClassicFrameLayout extends DelayedPoster {
    // 1 idle, 3 refreshing, 4 complete
    public int mStatus = 1;
    public int mLoadingMinTime = 500;
    public long mLoadingStartTime;
    public boolean mAutoRefresh;
    public final ScrollChecker mScrollChecker = new ScrollChecker();
    public final Runnable mPerformRefreshCompleteDelay = () -> {
        mStatus = 4;
        notifyUIRefreshComplete();
    };
    public AppConfig mPtrHandler;
    public int refreshOffset = 60;
    private float downY;
    private boolean pulling;

    public static final class ScrollChecker {
        public boolean mIsRunning;
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(AppConfig handler) {
        mPtrHandler = handler;
    }

    public boolean isAutoRefresh() {
        return mAutoRefresh;
    }

    // The refresh is complete: back to idle
    public void notifyUIRefreshComplete() {
        // Resets straight to idle, whereas the library's method marks the refresh complete and
        // lets the content scroll back first.
        mStatus = 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        float pull = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling || (mStatus == 1 && pull > 0 && content != null && mPtrHandler != null
                        && mPtrHandler.canRefresh(content))) {
                    pulling = true;
                    content.setTranslationY(Math.max(pull, 0) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    content.setTranslationY(0);
                    // A fixed offset on half the pull starts the refresh, with no header; the
                    // library instead measures against its header with a resistance factor.
                    if (pull / 2 >= refreshOffset) {
                        mStatus = 3;
                        mLoadingStartTime = System.currentTimeMillis();
                        mPtrHandler.onRefresh(this);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
