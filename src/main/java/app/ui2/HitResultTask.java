/*
 * Background task built from a long-press choice on an image url. which selects the action; kind
 * is stored but run does not read it.
 */
package app.ui2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import app.file.FileStore;
import app.media.MediaScanner;
import app.startup.R;
import app.startup.WebActivity;

import java.io.File;

// Runs a long-press menu action on an image url: 0 save it, 1 copy its url, 2 open it in the browser app
public final class HitResultTask implements Runnable {
    public final String url;
    public final Activity activity;
    public final int which;
    public final int kind;

    public HitResultTask(String url, Activity activity, int which, int kind) {
        this.url = url;
        this.activity = activity;
        this.which = which;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Case 0 downloads and writes files on the calling thread, so this runs on a worker. Cases
        // 1 and 2 post their view work to the UI thread.
        switch (which) {
            case 0:
                try {
                    // The file goes under the app's pictures folder and is then handed to the
                    // media scanner. An exception from any step gives the failure message.
                    File file = FileStore.save(url, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    MediaScanner.scanFile(activity, file);
                    DeviceInfo.showMessage(activity, activity.getString(R.string.saved_to, file.getPath()));
                } catch (Exception e) {
                    DeviceInfo.showMessage(activity, activity.getString(R.string.download_failed));
                }
                return;
            case 1:
                activity.runOnUiThread(() -> ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(url, url)));
                return;
            // Every which value other than 0 and 1 opens the url.
            default:
                activity.runOnUiThread(() -> WebActivity.openWithBrowserApp(activity, url));
        }
    }
}
