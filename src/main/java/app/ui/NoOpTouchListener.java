/*
 * A touch listener that never consumes events: kind 0, kind 1 and every other kind return false,
 * so the view's own touch and click handling still runs.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
    public final int kind;

    public NoOpTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
        }
        return false;
    }
}
