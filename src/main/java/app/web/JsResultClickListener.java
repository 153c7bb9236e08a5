/*
 * Dialog listener that settles a page's JavaScript dialog result.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

// Answers a page's alert or confirm: kinds 1 and 3 confirm, 0 and 2 cancel
public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final JsResult result;

    public JsResultClickListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each click settles the JsResult once, which lets the waiting script go on, then closes
        // the dialog.
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
        dialog.dismiss();
    }
}
