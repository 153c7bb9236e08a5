/*
 * Drives a RequestTask through TaskRunnable.run on the calling thread and checks the static state
 * that run touches: the items list and finished map of ResponseDispatcher.cache, the tracker taken
 * from NetworkHolder.holder, the store behind ServiceRegistry.service, and warnings logged under
 * the tag "AppConfig". setUp replaces these statics, and branches calls it again between scenarios
 * so results from one scenario don't carry into the next. S records what it was asked to store and
 * runs a hook in the middle of the call, so a scenario can change the task, the tracker or throw
 * at exactly that point.
 */
package app.file;

import static org.junit.Assert.*;

import android.util.Log;
import app.action.ActionListener;
import app.error.ErrorSnapshot;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaskLaunchTest {
    /**
     * Overrides store to join its four arguments with "|", run hook and then return ok. The hook
     * lets a scenario mark the message tracked, change the task's state or throw while the store
     * is in progress.
     */
    static class S extends ResultStore {
        String got;
        boolean ok = true;
        Runnable hook = () -> {};

        @Override
        public synchronized boolean store(String n, String u, boolean e, int f) {
            // For example, store("n", "/x/a", true, 3) leaves "n|/x/a|true|3", which is what
            // launches expects.
            got = n + "|" + u + "|" + e + "|" + f;
            hook.run();
            return ok;
        }
    }

    S store;
    TaskTracker tracker;

    @Before
    public void setUp() {
        // The tracker must be read after the holder is replaced, or it would belong to the
        // previous holder.
        ResponseDispatcher.cache = new RequestCache();
        NetworkHolder.holder = new NetworkHolder();
        tracker = NetworkHolder.holder.getTracker();
        ServiceRegistry.service = new ActionListener(store = new S());
    }

    /**
     * Every task carries message id 7, which later shows up as ErrorSnapshot.id and in the
     * dispatched list, and the name "n" with the value 3 that appear in store.got.
     */
    static RequestTask task(int state, String url, boolean enc, String file) {
        return new RequestTask(new MessageBuilder(7, url, enc, file, "n", 3), state);
    }

    /**
     * The runnable is built with first argument 1 and runs synchronously, and the same task is
     * returned so its state can be checked.
     */
    static RequestTask run(RequestTask t) {
        new TaskRunnable(1, t).run();
        return t;
    }

    /**
     * Counts warning-level entries for "AppConfig" in Robolectric's captured log; the count grows
     * within a test, so the loop in branches compares against a value taken before each run.
     */
    static long reports() {
        return ShadowLog.getLogsForTag("AppConfig").stream().filter(l -> l.type == Log.WARN).count();
    }

    static RequestCache cache() {
        return ResponseDispatcher.cache;
    }

    // a state-10 task moves to 11, is cached, stored with its fields and released
    @Test
    public void launches() {
        RequestTask t = task(10, "/x/a", true, "b");
        // Marking the message tracked during the store lets the later isTracked check show that
        // the runnable releases it afterwards.
        store.hook = () -> tracker.tracked.add(t.message);
        run(t);
        assertEquals(11, t.state);
        assertTrue(cache().items.contains(t.message));
        assertEquals("n|/x/a|true|3", store.got);
        assertFalse(tracker.isTracked(t.message));
        assertEquals(0, reports());
        // A runnable built with 1 counts as equal to its own task and to itself, while one built
        // with 0 does not equal the task.
        TaskRunnable r = new TaskRunnable(1, t);
        assertTrue(r.equals(t) && r.equals(r));
        assertFalse(new TaskRunnable(0, t).equals(t));
    }

    // wrong state, tracked, local file, refused, paused and throwing stores
    @Test
    public void branches() throws Exception {
        // A task not in state 10 logs one warning and is left alone: state stays 5, nothing is
        // stored and nothing is cached.
        RequestTask t = run(task(5, "u", false, null));
        assertEquals(1, reports());
        assertEquals(5, t.state);
        assertNull(store.got);
        assertTrue(cache().items.isEmpty());

        t = task(10, "u", false, null);
        // A message already tracked is skipped entirely, so the state stays 10 and the cache stays
        // empty.
        tracker.tracked.add(t.message);
        run(t);
        assertEquals(10, t.state);
        assertTrue(cache().items.isEmpty());

        // Both of the next two tasks name the existing temp file, once as a full path and once as
        // directory plus file name with the flag set; both are cached without reaching the store.
        // The third, with the flag set but no file name, does reach the store.
        File f = File.createTempFile("tlt", ".bin");
        f.deleteOnExit();
        run(task(10, f.getPath(), false, null));
        run(task(10, f.getParent() + "/", true, f.getName()));
        assertNull(store.got);
        assertEquals(2, cache().items.size());
        run(task(10, f.getPath(), true, null));
        assertNotNull(store.got);

        // After a reset, a store that returns false removes the message from items and records an
        // ErrorSnapshot for id 7 with a non-empty message.
        setUp();
        store.ok = false;
        t = run(task(10, "u", false, null));
        ErrorSnapshot e = cache().finished.get(t.message);
        assertFalse(cache().items.contains(t.message));
        assertTrue(e.id == 7 && !e.message.isEmpty());

        // The hook sets the task's state to -2 in the middle of the store. In both rounds this
        // logs one warning and finishes nothing, and only the round whose store returns true
        // dispatches the id.
        for (boolean ok : new boolean[]{false, true}) {
            setUp();
            RequestTask p = task(10, "u", false, null);
            store.ok = ok;
            store.hook = () -> p.state = -2;
            long before = reports();
            run(p);
            assertEquals(before + 1, reports());
            assertEquals(ok ? 1 : 0, ServiceRegistry.service.dispatched.size());
            assertTrue(cache().finished.isEmpty());
        }
        // setUp ran before each round, so the dispatched list left over is the one from the
        // ok=true round, and it holds id 7.
        assertEquals(7, ServiceRegistry.service.dispatched.get(0));

        // A store that throws is caught, and the very same exception object becomes the error of
        // the finished snapshot.
        setUp();
        RuntimeException boom = new RuntimeException("boom");
        store.hook = () -> { throw boom; };
        t = run(task(10, "u", false, null));
        assertSame(boom, cache().finished.get(t.message).error);
    }
}
