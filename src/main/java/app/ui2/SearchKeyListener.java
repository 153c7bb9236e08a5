package app.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes the search key so it does not act on the dialog
public final class SearchKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public SearchKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0:
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            default:
                return keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    }
}
