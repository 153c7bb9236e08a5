/*
 * Handles presses on dialog buttons. The kind set at construction picks one of three actions, and
 * payload carries the object that action needs. Kind 0 takes a DownloadPromptTask: it shows the
 * activity's overlay, then wires and fires the toolbar buttons. Kind 1 takes a TaskRunner and
 * opens its file in another app through an intent. Any other kind compares a string payload and
 * may end the process.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import app.dispatch.TaskRunner;
import app.media.AppConfig;
import app.media.ToastRunnable;
import app.startup.StringDecoder;
import app.startup.WebActivity;

import java.io.File;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 have their own cases, and every other value goes to
     * the default case.
     */
    public final int kind;
    /**
     * Its type must match kind: a DownloadPromptTask for 0, a TaskRunner for 1 and a String
     * otherwise, or the cast in onClick throws ClassCastException.
     */
    public final Object payload;

    public DialogClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        marker();
    }

    // Intentionally empty.
    public static void logPair(String a, String b) {
    }

    public static String marker() {
        // Returns a constant with no side effect, so none of the calls to it change any result.
        return "";
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes the text.
    public static String decodeText(String s) {
        // Any exception while decoding, splitting or replacing is swallowed, and the input string
        // is returned unchanged.
        try {
            String joined = new String(Base64.decode(s, Base64.DEFAULT));
            marker();
            String payload = joined.split("")[1];
            marker();
            marker();
            logPair("'", "'");
            String afterQuote = payload.replace("\\'", "'");
            marker();
            logPair("", "");
            marker();
            String withNewlines = afterQuote.replace("", "\n");
            marker();
            marker();
            String finalText = withNewlines.replace("", "");
            marker();
            return finalText;
        } catch (Exception ignored) {
            marker();
        }
        return s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object value = payload;
        switch (kind) {
            case 0:
                // Expects a task built by DownloadPromptTask's three-argument constructor, whose
                // url field holds the download URL and whose context field holds a WebActivity.
                DownloadPromptTask task = (DownloadPromptTask) value;
                String url = (String) task.url;
                WebActivity activity = (WebActivity) task.context;
                activity.overlayView.setVisibility(View.VISIBLE);
                // The left button gets a listener carrying the URL and is clicked at once, so its
                // action starts immediately. The right and center buttons are then rebound to
                // toolbar actions 1 and 2.
                activity.leftButton.setOnClickListener(new ClickActionListener(activity, url, 0));
                activity.leftButton.performClick();
                activity.rightButton.setOnClickListener(new ToolbarClickListener(activity, 1));
                activity.centerButton.setOnClickListener(new ToolbarClickListener(activity, 2));
                dialog.dismiss();
                marker();
                break;
            case 1:
                TaskRunner runner = (TaskRunner) value;
                // The dialog is dismissed before the intent is built, so it closes even if
                // starting the activity fails.
                dialog.dismiss();
                try {
                    marker();
                    String name = StringDecoder.decodeSegment(decodeText((new String("")).intern()));
                    Intent intent = new Intent(name);
                    // From API 24 on, file URIs may not be handed to other apps, so a FileProvider
                    // content URI is built with an authority of the package name plus a decoded
                    // suffix, and read permission is granted on the intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Context context = (Context) runner.context;
                        String packageName = context.getPackageName();
                        marker();
                        String suffix = StringDecoder.decodeSegment(decodeText((new String("")).intern()));
                        Uri uri = FileProvider.getUriForFile(context, packageName + suffix, (File) runner.file);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, AppConfig.getMimeType((File) runner.file));
                    } else {
                        // Below API 24 the plain file URI is passed, and no read-permission flag
                        // is added.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File) runner.file), AppConfig.getMimeType((File) runner.file));
                    }
                    ((Context) runner.context).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no installed app handles the intent, the exception text is shown as a
                    // toast on the UI thread. This path needs runner.context to be an Activity.
                    Activity activity2 = (Activity) runner.context;
                    String message = e.toString();
                    activity2.runOnUiThread(new ToastRunnable(activity2, message, 0));
                }
                marker();
                break;
            default:
                // The default case expects a String payload. A match ends the whole process
                // through System.exit.
                String selection = (String) value;
                marker();
                if (selection.equals(decodeText(""))) {
                    System.exit(0);
                }
                marker();
                break;
        }
    }
}
