/*
 * Runs r on the view's next animation frame.
 */
package app.view;

import android.view.View;

// View helpers.
public class ViewUtils {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
