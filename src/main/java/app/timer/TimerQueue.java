/*
 * Keeps two index-aligned lists, due times and actions, in ascending due order. add inserts an
 * entry and wakes threads waiting on the queue; nextDelay either reports how long to wait or
 * removes and runs the head entry.
 */
package app.timer;

import java.util.ArrayList;

// Entries sorted by due time in nanoseconds; runs the first one once it is due.
public class TimerQueue {
    public final ArrayList<Long> dues = new ArrayList<>();
    public final ArrayList<Runnable> actions = new ArrayList<>();

    public synchronized void add(long dueNanos, Runnable r) {
        int i = 0;
        // Skipping equal due times keeps same-time entries in the order added; dues [5, 10] plus
        // 10 inserts at index 2.
        while (i < dues.size() && dues.get(i) <= dueNanos) {
            i++;
        }
        dues.add(i, dueNanos);
        actions.add(i, r);
        notifyAll();
    }

    public long nextDelay(long now) {
        Runnable r;
        synchronized (this) {
            if (dues.isEmpty()) {
                return -1;
            }
            long due = dues.get(0);
            if (due > now) {
                return due - now;
            }
            dues.remove(0);
            r = actions.remove(0);
        }
        // Runs outside the lock, so other threads can add entries meanwhile.
        r.run();
        return 0;
    }
}
