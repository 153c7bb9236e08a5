/*
 * A countdown timer whose behaviour is fixed by an integer mode. With an activity, mode 0 runs 3 s
 * in 1 s ticks, showing the remaining seconds and then loading the initial URL, while mode 1 runs
 * 1.5 s in 0.5 s ticks and re-requests the screen orientation on each tick. With a popup, mode 2
 * runs 3 s and dismisses the popup at the end. A static helper unpacks Base64 text that carries
 * escapes.
 */
package app.ui;

public final class CountdownHelper extends android.os.CountDownTimer {
    public final int mode;
    /**
     * Holds a WebActivity for modes 0 and 1 and a PopupWindow for mode 2; onTick and onFinish cast
     * it according to mode.
     */
    public final Object target;

    public CountdownHelper(app.startup.WebActivity activity, int mode) {
        super(mode == 1 ? 1500L : 3000L, mode == 1 ? 500L : 1000L);
        this.mode = mode;
        this.target = activity;
        marker();
    }

    public CountdownHelper(android.widget.PopupWindow popupWindow) {
        super(3000L, 1500L);
        this.mode = 2;
        this.target = popupWindow;
        marker();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0: {
                android.widget.TextView statusView = ((app.startup.WebActivity) target).statusView;
                // Integer division truncates, so 2400 ms left shows "2".
                long seconds = millisUntilFinished / 1000L;
                marker();
                statusView.setText("" + seconds);
                marker();
                return;
            }
            case 1: {
                // With the startup debug flag set, the screen is held in portrait, otherwise in
                // landscape. The request is repeated every 500 ms until the 1.5 s run ends.
                int orientation = app.startup.StartupApplication.debugEnabled
                        ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                ((app.startup.WebActivity) target).setRequestedOrientation(orientation);
                marker();
                return;
            }
            default: {
                marker();
                return;
            }
        }
    }

    public static void logNote(String note, String raw) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input on failure
        public static String decodeText(String str) {
        try {
            byte[] data = android.util.Base64.decode(str, 0);
            marker();
            String result = new String(data);
            logNote("e\u01d6\u010b", "e\u01d6\u010b");
            // The separator holds no regex metacharacters, so split treats it literally. Only the
            // piece after the first separator is kept, and a missing separator throws into the
            // catch.
            String decoded = result.split("e\u01d6\u010b")[1];
            marker();
            logNote("\\'", "\\'");
            decoded = decoded.replace("\\'", "'");
            marker();
            logNote("\n", "\n");
            // Literal backslash-n pairs become real newlines, and further down literal backslash-r
            // pairs are removed.
            decoded = decoded.replace("\\n", "\n");
            marker();
            logNote("\\r", "\\r");
            marker();
            logNote("", "");
            decoded = decoded.replace("\\r", "");
            marker();
            return decoded;
        } catch (Exception e) {
            marker();
            return str;
        }
    }

    private final void idle() {
        marker();
    }

    private final void idleFor(long millis) {
        marker();
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0: {
                ((app.startup.WebActivity) target).loadInitialUrl();
                marker();
                return;
            }
            case 1: {
                marker();
                return;
            }
            default: {
                ((android.widget.PopupWindow) target).dismiss();
                marker();
            }
        }
    }

        public static String marker() {
        return "yo5l59c4wu8kambdc9x1b";
    }
}
