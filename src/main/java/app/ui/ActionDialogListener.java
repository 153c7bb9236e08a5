/*
 * Dialog button listener that dismisses the dialog for any button; the stored activity and kind do
 * not change what onClick does.
 */
package app.ui;

import android.content.DialogInterface;

import app.startup.WebActivity;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final WebActivity activity;

    public ActionDialogListener(WebActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 4: the registration dialog is left unregistered
        dialog.dismiss();
    }
}
