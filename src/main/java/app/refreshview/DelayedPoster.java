package app.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// The pull-to-refresh layout a refresh handler is given; it posts the refresh's completion
public class DelayedPoster extends FrameLayout {
    public DelayedPoster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
