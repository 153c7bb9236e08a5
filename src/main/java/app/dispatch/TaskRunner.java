/*
 * A single Runnable whose kind field selects the action: a HEAD request that learns a download's
 * file name, granting a page's permission request, a toast, reporting a failed download, handing a
 * result to a callback, or offering to open a downloaded file. One constructor fills first and the
 * other fills context, and file always carries the argument the action works on. Kinds 5 and 10
 * run off the UI thread, so their visible work is posted to the activity's UI thread.
 */
package app.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import app.action.ActionListener;
import app.async.ResultCallback;
import app.file.TaskRunnable;
import app.startup.R;
import app.startup.WebActivity;
import app.ui.DialogClickListener;
import app.ui.DownloadPromptTask;
import app.ui.WebDownloadListener;
import app.ui2.AppUtils;
import app.ui2.DismissListener;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One Runnable type for several posted actions; kind picks the action. first is the object that
 * posts it, context the Context it works in, file the argument it works on.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object first;
    public final Object context;
    public final Object file;

    /**
     * For posters that are not a Context. context stays null here, so this constructor only suits
     * kinds that read first or file alone, such as 5, 7 and 10.
     */
    public TaskRunner(Object first, int kind, Object arg) {
        this.kind = kind;
        this.first = first;
        this.context = null;
        this.file = arg;
    }

    /**
     * For actions that need a Context or a callback. first stays null, and the boolean is never
     * read; it only tells the two constructors apart.
     */
    public TaskRunner(Object context, Object arg, int kind, boolean unused) {
        this.kind = kind;
        this.first = null;
        this.context = context;
        this.file = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                // Asks the server for the file's name, then prompts on the UI thread
                WebActivity holder = ((WebDownloadListener) first).holder;
                String url = (String) file;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A HEAD request fetches only the headers, so the file body is not downloaded
                    // just to learn its name.
                    connection.setRequestMethod("HEAD");
                    // getResponseCode sends the request, and the header is read only after the
                    // response has arrived.
                    connection.getResponseCode();
                    String disposition = connection.getHeaderField("Content-Disposition");
                    connection.disconnect();
                    // The server's Content-Disposition is stored under the URL, so a later save
                    // can take the file name from it.
                    if (disposition != null) {
                        AppUtils.putParam(url, disposition);
                    }
                    holder.runOnUiThread(new DownloadPromptTask(holder, holder, url));
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a network error, is reported on the
                    // UI thread instead of showing the prompt.
                    holder.runOnUiThread(new TaskRunnable(11, this));
                }
                return;
            }
            case 7:
                ((PermissionRequest) file).grant(((PermissionRequest) file).getResources());
                return;
            case 9:
                Toast.makeText((Context) context, (String) file, Toast.LENGTH_LONG).show();
                return;
            case 10:
                // A failed download, told on the UI thread
                ((WebActivity) ((ActionListener) first).target).runOnUiThread(new TaskRunnable(10, this));
                return;
            case 11:
                ((ResultCallback) context).onResult(file);
                return;
            // Every kind not listed above, 0 included, lands here. context must then be an
            // Activity and file a File, or the casts fail.
            default: {
                // Offers to open the downloaded file
                Activity activity = (Activity) context;
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.open_file, ((File) file).getName()))
                        .setPositiveButton(R.string.ok, new DialogClickListener(1, this))
                        .setNegativeButton(R.string.cancel, new DismissListener(false))
                        .show();
            }
        }
    }
}
