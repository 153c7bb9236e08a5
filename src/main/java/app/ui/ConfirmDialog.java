/*
 * Custom-layout dialog whose text and listener fields are set by the caller and read only when
 * show runs, so later changes need another show. Each button passes its clicks to its listener
 * along with this dialog and the matching DialogInterface button constant, and dismisses when no
 * listener is set.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import app.startup.R;

// A dialog with a title, a message and two buttons
public final class ConfirmDialog extends Dialog {
    public Activity activity;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public int width;
    public int height;

    public ConfirmDialog(Activity activity) {
        this(activity, R.style.ConfirmDialog);
    }

    public ConfirmDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    public void show() {
        // Setting the content view on each show rebuilds the views, so the bindings below are made
        // again every time.
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        bind(R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        bind(R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        super.show();
    }

    private void bind(int id, String text, DialogInterface.OnClickListener listener, int which) {
        Button button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // A listener replaces the default dismiss, so it must close the dialog itself if the
            // dialog should close.
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
    }

    public static void showError(Activity activity, String message) {
        // A separate stock AlertDialog; its OK button dismisses it even with a null listener.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }
}
