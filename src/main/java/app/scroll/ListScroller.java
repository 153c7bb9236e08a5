package app.scroll;

import android.widget.ListView;

// Scrolls a list by pixels.
public class ListScroller {
    public static void scrollListBy(ListView target, int y) {
        target.scrollListBy(y);
    }
}
