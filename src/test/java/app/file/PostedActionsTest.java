/*
 * Robolectric tests that drive TaskRunnable with one kind and one target per case and check the
 * effects. These cover posted and pending actions, lifecycle events, timer queue draining, list
 * flings, drawable and menu updates, and the search view's watchers. DownloadPromptTask is checked
 * for delivering its result on the main looper. Main-looper time only moves through idle, which
 * lets the tests tell inline work from posted work.
 */
package app.file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.appcompat.widget.*;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.async.*;
import app.drawable.LoadingDrawable;
import app.host.Pending;
import app.menu.*;
import app.refresh.DelayedPoster;
import app.scroll.FlingRunner;
import app.timer.TimerQueue;
import app.ui.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PostedActionsTest {
    /**
     * Runs the TaskRunnable on the calling test thread, so any work it posts waits for idle.
     */
    static void run(int kind, Object target) { new TaskRunnable(kind, target).run(); }

    /**
     * Advances the paused main looper by ms, running the messages that fall due within that span.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static Activity activity() { return Robolectric.buildActivity(Activity.class).setup().get(); }

    /**
     * Seeds the lifecycle counters and flags and runs kind 5. It checks that ON_STOP was
     * dispatched exactly when mStopSent ended true, then returns the recorded events.
     */
    static List<Event> owner(int resumed, int started, boolean pauseSent) {
        ProcessLifecycleOwner o = new ProcessLifecycleOwner();
        o.mResumedCounter = resumed; o.mStartedCounter = started; o.mPauseSent = pauseSent; o.mStopSent = false;
        run(5, o);
        assertEquals(o.mRegistry.events.contains(Event.ON_STOP), o.mStopSent);
        return o.mRegistry.events;
    }

    /**
     * Scroll offset in pixels, assuming equal row heights; position 3, rows 48 high, divider 1 and
     * top -10 give 3*49+10 = 157.
     */
    static int offset(ListView l) {
        View c = l.getChildAt(0);
        return l.getFirstVisiblePosition() * (c.getHeight() + l.getDividerHeight()) - c.getTop();
    }

    // kinds 0, 2, 3, 4, 5: outcome, delayed poster, pending action, fragment actions, process lifecycle
    @Test public void finishesPostsAndDispatchesLifecycle() {
        Outcome out = new Outcome();
        run(0, out);
        assertTrue(out.finished);
        List<String> ran = new ArrayList<>();
        // m 0 has the processor disabled, m 1 enabled without a handler, m 2 enabled with a main
        // handler. The first two run their action inline; the third runs only after idle.
        for (int m = 0; m < 3; m++) {
            DelayedPoster p = new DelayedPoster();
            p.processor.enabled = m > 0;
            if (m == 2) p.processor.handler = new Handler(Looper.getMainLooper());
            int k = m;
            p.pending.add(() -> ran.add("p" + k));
            run(2, p);
            assertEquals(4, p.status);
            assertTrue(p.pending.isEmpty());
        }
        assertEquals(List.of("p0", "p1"), ran);
        idle(0);
        assertEquals("p2", ran.get(2));
        run(3, new Pending(() -> ran.add("pending")));
        IllegalStateException other = new IllegalStateException("other");
        // The exception thrown by the pending action comes out of run as the same instance.
        assertSame(other, assertThrows(IllegalStateException.class, () -> run(3, new Pending(() -> { throw other; }))));
        FragmentManager fm = new FragmentManager();
        fm.mPendingActions.add(() -> ran.add("fm"));
        run(4, fm);
        assertEquals(List.of("pending", "fm"), ran.subList(3, 5));
        // Counter cases: nothing resumed or started gives pause then stop. One started gives pause
        // only, one resumed gives nothing, and one resumed with pause already sent gives stop
        // only.
        assertEquals(List.of(Event.ON_PAUSE, Event.ON_STOP), owner(0, 0, false));
        assertEquals(List.of(Event.ON_PAUSE), owner(0, 1, false));
        assertEquals(List.of(), owner(1, 0, false));
        assertEquals(List.of(Event.ON_STOP), owner(1, 0, true));
    }

    // kind 6 drains the timer queue, waiting for entries not yet due
    @Test public void drainsTimerQueue() {
        TimerQueue q = new TimerQueue();
        List<Object> ran = new ArrayList<>();
        // The first entry is due 3.5 ms ahead. The entry added after it is already due, so it
        // sorts first and runs at once. run returns only after the later entry has run at or past
        // its due time.
        long now = System.nanoTime(), due = now + 3_500_000L;
        q.add(due, () -> ran.add(System.nanoTime() >= due));
        q.add(now - 1, () -> ran.add("now"));
        run(6, q);
        assertEquals(List.of("now", true), ran);
    }

    // kind 14 scrolls a laid-out list frame by frame until stopped
    @Test public void flingScrollsListEachFrame() {
        // With frames paused, the Choreographer advances only through idle, so each idle(20) is
        // one fling frame.
        ShadowChoreographer.setPaused(true);
        Activity a = activity();
        ListView list = new ListView(a);
        String[] items = new String[200];
        Arrays.fill(items, "item");
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, items));
        a.setContentView(list);
        idle(1000);
        FlingRunner up = new FlingRunner(list);
        up.running = up.started = true;
        // A negative scale on a list at its top ends the fling on the first run.
        up.state.scale = -10f;
        run(14, up);
        assertFalse(up.running);
        FlingRunner f = new FlingRunner(list);
        f.running = f.started = f.sendDown = true;
        f.state.durationMs = 400;
        f.state.scale = 10f;
        run(14, f);
        // The first run clears started and sendDown.
        assertFalse(f.started || f.sendDown);
        for (int i = 0; i < 3; i++) {
            long last = f.state.lastTime;
            int before = offset(list);
            idle(20);
            long t = f.state.lastTime;
            float x = (t - f.state.startTime) / 400f;
            assertTrue(t > last);
            // Each frame moves by elapsed ms times 4x-4x² times scale, where x is the elapsed
            // fraction of 400 ms. At x = 0.25, a 20 ms frame moves 20*0.75*10 = 150 px.
            assertEquals((int) ((t - last) * (4 * x - 4 * x * x) * 10f), offset(list) - before);
        }
        // An end time already past stops the runner on the next frame, after which the offset
        // stays put.
        f.state.endTime = f.state.lastTime - 400;
        idle(20);
        assertFalse(f.running);
        int stopped = offset(list);
        idle(100);
        assertEquals(stopped, offset(list));
        FlingRunner bad = new FlingRunner(list);
        bad.running = true;
        bad.state.scale = 10f;
        // A runner marked running but not started throws.
        assertThrows(RuntimeException.class, () -> run(14, bad));
    }

    // kinds 15, 16 and the default: spinner, arrow refresh, toolbar overflow
    @Test public void spinsRefreshesAndShowsOverflow() {
        Activity a = activity();
        LoadingDrawable d = new LoadingDrawable();
        run(15, d);
        assertTrue(d.spinning);
        ArrowView arrow = new ArrowView(a);
        arrow.setPressed(true);
        arrow.cachedIcon = new ColorDrawable(0);
        run(16, arrow);
        // Kind 16 on a pressed arrow recolours its cached icon to 0xFF888888.
        assertEquals(0xFF888888, ((ColorDrawable) arrow.cachedIcon).getColor());
        Toolbar bar = new Toolbar(a);
        a.setContentView(bar);
        // The default kind runs three times: with no menu view, with one but no presenter, and
        // with a MenuHelper presenter, whose popup is the one shown.
        run(99, bar);
        bar.addView(bar.mMenuView = new ActionMenuView(a));
        run(99, bar);
        MenuHelper helper = bar.mMenuView.mPresenter = new MenuHelper(bar.mMenuView);
        run(99, bar);
        assertSame(helper.popup, ShadowPopupMenu.getLatestPopupMenu());
    }

    // DownloadPromptTask: work off the caller, result (null on a throw) posted to its handler
    @Test public void downloadPromptDeliversResultOnHandler() throws Exception {
        Object[] got = new Object[2];
        BackgroundTask[] works = {() -> "file", () -> { throw new Exception(); }};
        for (int i = 0; i < 2; i++) {
            DownloadPromptTask t = new DownloadPromptTask();
            t.target = new Handler(Looper.getMainLooper());
            t.context = works[i];
            t.url = (ResultCallback) r -> { got[0] = r; got[1] = Thread.currentThread(); };
            got[0] = "unset";
            // Running the task on a worker and joining it shows the callback has not run yet. It
            // fires only when the main looper idles, with null when the work threw.
            Thread worker = new Thread(t);
            worker.start();
            worker.join();
            assertEquals("unset", got[0]);
            idle(0);
            assertEquals(i == 0 ? "file" : null, got[0]);
            assertSame(Looper.getMainLooper().getThread(), got[1]);
        }
    }

    // search watchers: text updates query and buttons; focus reaches the query-focus listener
    @Test public void searchViewWatchers() {
        SearchView sv = new SearchView(RuntimeEnvironment.getApplication());
        sv.mSearchSrcTextView.addTextChangedListener(new SearchTextWatcher(sv, 1));
        sv.mSearchSrcTextView.setText("abc");
        assertEquals("abc", sv.mUserQuery.toString());
        // Non-empty text shows submit and close and hides voice.
        assertArrayEquals(new int[] {View.VISIBLE, View.VISIBLE, View.GONE}, visible(sv));
        sv.mVoiceButtonEnabled = true;
        // Empty text with voice enabled flips that: submit and close are hidden, voice is shown,
        // and go is hidden too.
        sv.mSearchSrcTextView.setText("");
        assertArrayEquals(new int[] {View.GONE, View.GONE, View.VISIBLE}, visible(sv));
        assertEquals(View.GONE, sv.mGoButton.getVisibility());
        sv.mIconified = true;
        sv.mSearchSrcTextView.setText("");
        // When iconified, the voice button stays hidden even when enabled.
        assertEquals(View.GONE, sv.mVoiceButton.getVisibility());
        UrlFocusListener focus = new UrlFocusListener(sv, 1);
        // With no query-focus listener set, this call must not throw.
        focus.onFocusChange(sv.mSearchSrcTextView, true);
        List<Object> seen = new ArrayList<>();
        sv.mOnQueryTextFocusChangeListener = (v, has) -> { seen.add(v); seen.add(has); };
        focus.onFocusChange(sv.mSearchSrcTextView, true);
        focus.onFocusChange(sv.mSearchSrcTextView, false);
        // The listener receives the search view itself, not its text field, along with the focus
        // flag.
        assertEquals(List.of(sv, true, sv, false), seen);
    }

    /**
     * Visibility of the submit, close and voice buttons, in that order.
     */
    static int[] visible(SearchView sv) {
        return new int[] {sv.mSubmitButton.getVisibility(), sv.mCloseButton.getVisibility(), sv.mVoiceButton.getVisibility()};
    }
}
