package app.ui;

import static app.startup.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.startup.R;
import app.startup.StringDecoder;
import app.startup.WebActivity;

import android.webkit.WebView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PullRefreshTest.Scrolled.class)
public class PullRefreshTest {
    // The engine reports its scroll position as a page does
    @Implements(WebView.class)
    public static class Scrolled extends ShadowWebView {
        @RealObject
        WebView view;

        @Implementation
        protected int computeVerticalScrollOffset() {
            return view.getScrollY();
        }

        @Implementation
        protected int computeVerticalScrollRange() {
            return view.getHeight() + 1000;
        }
    }

    static final String HOME = "http://127.0.0.1:1/home";

    static void pull(PtrClassicFrameLayout layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void pullAtTopReloadsThenCompletes() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebActivity a = start(x5, HOME);
            idle(3500);
            PtrClassicFrameLayout layout = a.findViewById(R.id.refresh);
            for (int minTime : new int[]{0, 1500}) {
                layout.mLoadingMinTime = minTime;
                pull(layout);
                assertEquals(3, layout.mStatus);
                idle(1000);
                assertEquals(minTime == 0 ? 1 : 3, layout.mStatus);
                idle(1600);
                assertEquals(1, layout.mStatus);
            }
            assertEquals(2, shadowOf(engine(a)).getReloadInvocations());
            engine(a).scrollTo(0, 200);
            assertTrue(a.webContainer.canScrollVertically(-1));
            pull(layout);
            assertEquals(2, shadowOf(engine(a)).getReloadInvocations());
            assertEquals(1, layout.mStatus);
        }
    }

    @Test
    public void pullOnErrorPageLoadsStartPage() {
        String[] marks = {"Y8WrxIVlxavEgXhhdkR1Y1NUeGF2SGxNU0RlWFZsZHk1b2RHM0ZxOGVVeElOa1pjU1ZlxavEgWNjxIU=",
                "w7nDucSDZcWrxIFZY2VVeEpIRnE4ZVV4SU41ZFdWM0xtaDBiY1dyeDVURWcyWm14Sk09ZcWrxIHun4jHmMSD"};
        for (int i = 0; i < 2; i++) {
            WebActivity a = start(i == 0, HOME);
            a.loadUrl("http://127.0.0.1:1/failed" + StringDecoder.decodeSegment(PullRefreshHandler.decodeText(marks[i])));
            pull(a.findViewById(R.id.refresh));
            assertEquals(HOME, loaded(a));
            assertEquals(0, shadowOf(engine(a)).getReloadInvocations());
        }
    }
}
