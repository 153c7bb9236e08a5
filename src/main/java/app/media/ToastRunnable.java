/*
 * Shows a long toast with the stored message on the stored activity each time it runs, so it can
 * be passed to runOnUiThread or a handler to show the toast from another thread.
 */
package app.media;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final int mode;

    public final String message;
    public final Activity activity;

    public ToastRunnable(Activity activity, String message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // Both branches show the same long toast, so the mode value does not change what appears.
        switch (this.mode) {
            case 0:
                Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
                return;
        }
    }
}
