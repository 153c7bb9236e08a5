/*
 * Drives the pull-to-refresh layout and the web container of a started WebActivity, once with each
 * engine choice passed to start. The Scrolled shadow makes the engine report scroll offsets from
 * its real scroll position against fixed ranges, so canScrollVertically and canScrollHorizontally
 * give page-like answers. pull sends a synthetic drag to the layout, and the tests read the
 * layout's status field, the reload count and the parent's intercept flag.
 */
package app.ui;

import static app.startup.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.startup.R;
import app.ui2.AppUtils;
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
    // The engine reports its scroll position as a page does; its page is 1000 px wide
    @Implements(WebView.class)
    public static class Scrolled extends ShadowWebView {
        @RealObject
        WebView view;

        @Implementation
        protected int computeVerticalScrollOffset() {
            return view.getScrollY();
        }

        /**
         * The vertical range is the view height plus 1000, so after scrolling down 200 px the
         * offset is above zero and canScrollVertically(-1) turns true.
         */
        @Implementation
        protected int computeVerticalScrollRange() {
            return view.getHeight() + 1000;
        }

        @Implementation
        protected int computeHorizontalScrollOffset() {
            return view.getScrollX();
        }

        /**
         * With the extent equal to the view width W, View.canScrollHorizontally(1) holds while
         * scrollX < 1000 - W - 1, which the edge test probes at 998 - W and 999 - W.
         */
        @Implementation
        protected int computeHorizontalScrollRange() {
            return 1000;
        }
    }

    static final String HOME = "http://127.0.0.1:1/home";

    /**
     * Down at y=10, a move to y=300, then up: a 290 px downward drag with one timestamp, which the
     * tests expect to trigger a refresh when the content is at its top.
     */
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
                // mLoadingMinTime keeps the layout refreshing for at least that many ms. With 0
                // the layout is back at status 1 after 1000 ms. With 1500 it still reads 3 at 1000
                // ms and reaches 1 only by 2600 ms.
                layout.mLoadingMinTime = minTime;
                pull(layout);
                assertEquals(3, layout.mStatus);
                idle(1000);
                assertEquals(minTime == 0 ? 1 : 3, layout.mStatus);
                idle(1600);
                assertEquals(1, layout.mStatus);
            }
            // Two pulls at the top, one per minTime, give two reloads. The pull after scrolling to
            // y=200 leaves the count at 2 and the status at 1.
            assertEquals(2, shadowOf(engine(a)).getReloadInvocations());
            engine(a).scrollTo(0, 200);
            assertTrue(a.webContainer.canScrollVertically(-1));
            pull(layout);
            assertEquals(2, shadowOf(engine(a)).getReloadInvocations());
            assertEquals(1, layout.mStatus);
        }
    }

    @Test
    public void webViewsLetParentsTakeLeftEdgeTouchesAndScrollToTheirEdges() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebActivity a = start(x5, HOME);
            ViewGroup parent = (ViewGroup) a.webContainer.getParent();
            // Touches starting one pixel left of counter/5 count as left-edge touches: the move
            // clears the parent's disallow flag so the parent may intercept. At cut itself the
            // flag stays set.
            float cut = AppUtils.counter / 5f;
            for (float x : new float[]{cut - 1, cut}) {
                a.webContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
                assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
                a.webContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 50, 60, 0));
                assertEquals(x == cut, shadowOf(parent).getDisallowInterceptTouchEvent());
            }
            // At scrollX 0 the left check is false. Scrolling to 998 - W leaves one pixel of room
            // on the right, and 999 - W reaches the right edge.
            assertFalse(a.webContainer.canScrollHorizontally(-1));
            assertTrue(a.webContainer.canScrollHorizontally(1));
            engine(a).scrollTo(998 - engine(a).getWidth(), 0);
            assertTrue(a.webContainer.canScrollHorizontally(-1) && a.webContainer.canScrollHorizontally(1));
            engine(a).scrollTo(999 - engine(a).getWidth(), 0);
            assertFalse(a.webContainer.canScrollHorizontally(1));
        }
    }
}
