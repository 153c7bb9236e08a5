/*
 * Handles button clicks on the browser screen: kind 0 downloads the url held in arg, and any other
 * kind copies an EditText's text to the clipboard. For the download it is both the background work
 * and the result callback of a DownloadPromptTask. call saves the file on the worker, then
 * onResult on the main thread restores the buttons and acts on the outcome.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.action.ActionListener;
import app.async.BackgroundTask;
import app.async.ResultCallback;
import app.dispatch.TaskRunner;
import app.file.FileStore;
import app.file.TaskRunnable;
import app.startup.WebActivity;
import app.ui2.DeviceInfo;

import java.io.File;

public final class ClickActionListener implements View.OnClickListener, BackgroundTask, ResultCallback {
    public final int kind;
    public final WebActivity host;
    public final Object arg;

    public ClickActionListener(WebActivity host, Object arg, int kind) {
        this.host = host;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // Downloads the url off the UI thread while the overlay shows
                host.leftButton.setEnabled(false);
                host.centerButton.setEnabled(true);
                DownloadPromptTask task = new DownloadPromptTask();
                task.target = new Handler(Looper.getMainLooper());
                task.context = this;
                task.url = this;
                DeviceInfo.getCache().submit(task);
                return;
            }
            default: {
                // Any kind other than 0 needs arg to be an EditText; its text is both the clip
                // label and the content.
                String id = ((EditText) arg).getText().toString();
                ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(id, id));
            }
        }
    }

    @Override
    public final Object call() throws Exception {
        // Runs off the UI thread, and arg must be a url String here.
        return FileStore.save((String) arg, host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
    }

    @Override
    public final void onResult(Object result) {
        // Reverses the button states set in onClick. A null result means call threw.
        host.leftButton.setEnabled(true);
        host.centerButton.setEnabled(false);
        if (result instanceof File) {
            new TaskRunnable(7, new ActionListener(this)).run();
            new TaskRunner(host, result, 12, false).run();
        } else if (FileStore.connection != null) {
            // Failed rather than stopped
            FileStore.connection = null;
            new TaskRunner(new ActionListener(host), 10, arg).run();
        }
    }
}
