/*
 * Shows a download confirmation or runs a background call, depending on which constructor built
 * it. The three-argument form (kind 0) checks storage permission, builds a short readable file
 * name from the download URL and shows a ConfirmDialog. The dialog's OK button hands this same
 * task to DialogClickListener kind 0, which reads its url and context fields to start the
 * download. The no-argument form (kind 1) needs target, context and url to be set to a Handler, a
 * BackgroundTask and a ResultCallback before run. It runs the call and posts the result to the
 * handler wrapped in a TaskRunner.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import app.async.BackgroundTask;
import app.async.ResultCallback;
import app.dispatch.TaskRunner;
import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.ui2.AppUtils;

import java.security.MessageDigest;

public final class DownloadPromptTask implements Runnable {
    public final int kind;
    /**
     * target, context and url change meaning with kind. For kind 0 they hold a WebActivity, an
     * Activity and a String; for kind 1 they hold a Handler, a BackgroundTask and a
     * ResultCallback.
     */
    public Object target;
    public Object context;
    public Object url;

    public DownloadPromptTask(WebActivity activity, Activity activity2, String url) {
        this.kind = 0;
        this.target = activity;
        this.context = activity2;
        this.url = url;
        marker();
    }

    /**
     * All three fields start null here. The caller must assign them before run, or the casts in
     * the default case fail with a NullPointerException or ClassCastException.
     */
    public DownloadPromptTask() {
        this.kind = 1;
        marker();
    }

    public static String marker() {
        return "hjir7djgescyzxc92";
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String s) {
        // Any failure in decoding or splitting returns the input unchanged.
        try {
            String joined = new String(Base64.decode(s, Base64.DEFAULT));
            marker();
            String start = "\u01d8\u01da\u010f";
            String end = "\u01d8\u01da\u010f";
            logPair(start, end);
            // Keeps the text between the first and second separator. If the separator is missing,
            // element 1 does not exist, and the catch returns the raw input.
            String payload = joined.split(start)[1];
            marker();
            logPair("\\'", "\\'");
            marker();
            String open = "'";
            String close = "'";
            logPair(open, close);
            // Turns the two-character sequences backslash-quote and backslash-n into a quote and a
            // newline, then removes every backslash-r.
            String afterQuote = payload.replace("\\'", open);
            marker();
            logPair("\\n", "\\n");
            marker();
            String withNewlines = afterQuote.replace("\\n", "\n");
            marker();
            logPair("\\r", "\\r");
            marker();
            logPair("", "");
            String finalText = withNewlines.replace("\\r", "");
            marker();
            return finalText;
        } catch (Exception ignored) {
            marker();
        }
        return s;
    }

    // Intentionally empty.
    public static void logPair(String a, String b) {
    }

    @Override
    public final void run() {
        boolean startDownload;
        switch (kind) {
            case 0:
                WebActivity activity = (WebActivity) target;
                // Without storage permission nothing is derived and no dialog appears; run only
                // reaches the break.
                if (activity.checkStoragePermission()) {
                    String source = (String) url;
                    marker();
                    String sentinel = (new String("Ze6fiMSPx5jHmsSPeDV4bHhJM0ZxOGVVeElNdVlYQnJ4YXZIbE1TRDdwK0laY1NOx5jHmsSPZMeaxJE=")).intern();
                    logPair(sentinel, sentinel);
                    // A decoded marker that is checked against the URL before the image and media
                    // extension lists.
                    String suffixMarker = StringDecoder.decodeSegment(decodeText(sentinel));
                    marker();
                    String ext = "";
                    // A derived name containing "=" or "&" still carries query text, so it is
                    // replaced by the MD5 hash plus the matched marker.
                    String cleaned = "=";
                    // Derives a short file name from the URL; on any error the URL is shown as is.
                    try {
                        // A URL found in paramMap is replaced by its mapped value, and every other
                        // naming step is skipped.
                        if (AppUtils.paramMap != null && AppUtils.paramMap.containsKey(source)) {
                            source = (String) AppUtils.paramMap.get(source);
                        } else {
                            int slashIndex = source.lastIndexOf("/");
                            // The default name is everything from the last slash. It stays when no
                            // marker or extension matches.
                            ext = source.substring(slashIndex);
                            byte[] sourceBytes = source.getBytes();
                            char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                            String hash = null;
                            try {
                                marker();
                                // Builds the MD5 of the URL bytes as 32 lowercase hex characters.
                                // If hashing fails, hash stays null, and any hash-based name
                                // begins with "null".
                                MessageDigest digest = MessageDigest.getInstance("MD5");
                                digest.update(sourceBytes);
                                byte[] digested = digest.digest();
                                char[] hex = new char[digested.length * 2];
                                int cursor = 0;
                                for (byte b : digested) {
                                    // The byte is sign-extended to int before the shift, so
                                    // masking with 15 keeps only the high nibble. For example,
                                    // byte 0xA5 gives 10 ('a') and then 5 ('5').
                                    int unsigned = b >>> 4 & 15;
                                    hex[cursor++] = hexChars[unsigned];
                                    int lowNibble = b & 15;
                                    hex[cursor++] = hexChars[lowNibble];
                                }
                                hash = new String(hex);
                            } catch (Exception hashError) {
                            }
                            String lowerSource = source.toLowerCase();
                            // Only the URL is lowercased, so a marker with uppercase letters can
                            // never match.
                            boolean containsSuffix = lowerSource.contains(suffixMarker);
                            startDownload = containsSuffix;
                            marker();
                            marker();
                            logPair(cleaned, cleaned);
                            if (containsSuffix) {
                                String lower = source.toLowerCase();
                                // The name runs from the URL's last slash up to and including the
                                // first occurrence of the marker. The start index comes from the
                                // full URL, so a slash after the marker puts it past the prefix
                                // end. substring then throws, and the catch leaves source as the
                                // whole URL.
                                String prefix = lower.substring(0, lower.indexOf(suffixMarker)) + suffixMarker;
                                int start = source.lastIndexOf("/");
                                ext = prefix.substring(start);
                                if (ext.contains(cleaned) || ext.contains("&")) {
                                    ext = hash + suffixMarker;
                                }
                            } else {
                                int index = 0;
                                while (true) {
                                    if (index >= AppUtils.imageExtensions.length) break;
                                    String endMarker = AppUtils.imageExtensions[index];
                                    String lowerSource2 = source.toLowerCase();
                                    if (lowerSource2.contains(endMarker)) {
                                        String lower = source.toLowerCase();
                                        int end = lower.indexOf(endMarker) + endMarker.length();
                                        String prefix = lower.substring(0, end);
                                        int start = source.lastIndexOf("/");
                                        ext = prefix.substring(start);
                                        if (ext.contains(cleaned) || ext.contains("&")) {
                                            ext = hash + endMarker;
                                        }
                                        startDownload = true;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            // The media extensions are tried only when neither the marker nor any
                            // image extension matched, using the same slicing and hash fallback.
                            if (!startDownload) {
                                int index = 0;
                                while (true) {
                                    if (index >= AppUtils.mediaExtensions.length) break;
                                    String endMarker = AppUtils.mediaExtensions[index];
                                    String lowerSource2 = source.toLowerCase();
                                    if (lowerSource2.contains(endMarker)) {
                                        String lower = source.toLowerCase();
                                        int end = lower.indexOf(endMarker) + endMarker.length();
                                        String prefix = lower.substring(0, end);
                                        int start = source.lastIndexOf("/");
                                        ext = prefix.substring(start);
                                        if (ext.contains(cleaned) || ext.contains("&")) {
                                            ext = hash + endMarker;
                                        }
                                        startDownload = true;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            // Keeps the last 30 characters; a 45-character name loses its first
                            // 15. Any slashes are removed afterwards.
                            if (ext.length() > 30) {
                                int start = ext.length() - 30;
                                ext = ext.substring(start);
                            }
                            source = ext;
                            marker();
                            logPair("", "");
                            ext = source.replace("/", "");
                            source = ext;
                        }
                    } catch (Exception ignored) {
                    }
                    // Applies on every path, including a paramMap hit and a caught exception.
                    // Longer names keep their last 40 characters behind "..", so at most 42 are
                    // shown.
                    if (source.length() > 40) {
                        marker();
                        logPair("..", "..");
                        source = ".." + source.substring(source.length() - 40);
                    }
                    Activity ownerActivity = (Activity) context;
                    // The dialog fields are cleared, then the window is sized to
                    // R.dimen.dialog_width with wrapped height. If sizing fails, showError reports
                    // it, and the dialog is still configured and shown.
                    ConfirmDialog dialog = new ConfirmDialog(ownerActivity, R.style.ConfirmDialog);
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.title = null;
                    dialog.message = null;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    try {
                        dialog.activity = ownerActivity;
                        Window window = dialog.getWindow();
                        int width = dialog.width = ownerActivity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                        dialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = width;
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(attributes);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception e) {
                        ConfirmDialog.showError(ownerActivity, e.getLocalizedMessage());
                    }
                    dialog.title = activity.getString(R.string.download);
                    // Replaces the setCancelable(true) above, so the back key no longer cancels
                    // the dialog.
                    dialog.setCancelable(false);
                    dialog.message = String.format(ownerActivity.getString(R.string.download_prompt), source);
                    String positiveText = ownerActivity.getString(R.string.ok);
                    // OK passes this task to DialogClickListener kind 0. Cancel gets a
                    // DismissListener.
                    DialogClickListener positiveListener = new DialogClickListener(0, this);
                    dialog.positiveText = positiveText;
                    dialog.positiveListener = positiveListener;
                    String negativeText = ownerActivity.getString(R.string.cancel);
                    app.ui2.DismissListener negativeListener = new app.ui2.DismissListener(false);
                    dialog.negativeText = negativeText;
                    dialog.negativeListener = negativeListener;
                    dialog.show();
                }
                marker();
                break;
            default:
                Object result = null;
                try {
                    // If call throws, result stays null, and the callback is still posted with
                    // null.
                    result = ((BackgroundTask) context).call();
                } catch (Exception ignored) {
                }
                // TaskRunner kind 11 carries the callback and the result. Posting it to the
                // Handler runs it on that handler's thread.
                TaskRunner followUp = new TaskRunner((ResultCallback) url, result, 11, false);
                ((Handler) target).post(followUp);
                marker();
                break;
        }
    }
}
