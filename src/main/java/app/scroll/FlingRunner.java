/*
 * Holds the flags and timing state of a list's auto-scroll, together with the list it scrolls.
 */
package app.scroll;

import android.view.View;
import android.widget.ListView;

// Auto-scroll of a list, driven frame by frame.
public class FlingRunner {
    public boolean running, started, sendDown;
    public final FlingState state = new FlingState();
    public final View view;
    public final ListView scrollTarget;

    public FlingRunner(ListView list) {
        this.view = list;
        this.scrollTarget = list;
    }

    public boolean hasMore() {
        // The sign of scale chooses the direction: positive checks downward, and zero or negative
        // checks upward.
        return scrollTarget.canScrollList(state.scale > 0 ? 1 : -1);
    }
}
