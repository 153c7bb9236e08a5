/*
 * Dialog button listener that dismisses the dialog. When exitOnDismiss is true, it then ends the
 * whole process with exit status 0.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final boolean exitOnDismiss;

    public DismissListener(boolean exitOnDismiss) {
        this.exitOnDismiss = exitOnDismiss;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.exitOnDismiss) {
            System.exit(0);
        }
    }
}
