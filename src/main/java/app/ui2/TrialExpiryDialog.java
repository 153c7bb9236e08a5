/*
 * Registration dialog button handler whose only effect is a toast; idView and product are kept but
 * not read.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.startup.R;
import app.startup.WebActivity;

// The registration code check; no code is issued for this build, so every code is refused
public final class TrialExpiryDialog implements DialogInterface.OnClickListener {
    public final EditText input;
    public final WebActivity activity;
    public final EditText idView;
    public final String product;

    public TrialExpiryDialog(EditText input, WebActivity activity, EditText idView, String product) {
        this.input = input;
        this.activity = activity;
        this.idView = idView;
        this.product = product;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimming first means a code of only spaces counts as empty and gets the empty-code
        // message rather than the refusal.
        String code = input.getText().toString().trim();
        DeviceInfo.showToast(activity, activity.getString(code.isEmpty() ? R.string.code_empty : R.string.code_refused));
    }
}
