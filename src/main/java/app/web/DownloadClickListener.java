/*
 * One dialog click listener for three prompts, chosen by kind: location permission, update, and an
 * image's long-press menu. owner and arg are cast back to the types the matching constructor took,
 * so kind and constructor must agree.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.WebView;

import app.startup.WebActivity;
import app.ui2.HitResultTask;
import app.ui2.UpdateChecker;
import app.ui2.WebLinkLongClickListener;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object arg;

    // 0: grants the origin its location; 1: opens the update url
    public DownloadClickListener(Object owner, String arg, int kind) {
        this.owner = owner;
        this.arg = arg;
        this.kind = kind;
    }

    // 3: runs the chosen long-press action on the system view's image
    public DownloadClickListener(WebLinkLongClickListener owner, int kind, WebView.HitTestResult result) {
        this.owner = owner;
        this.arg = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Allows the origin in arg for this request only; the final false means the grant is
            // not retained.
            case 0:
                ((GeolocationPermissionsCallback) owner).invoke((String) arg, true, false);
                dialog.dismiss();
                return;
            case 1:
                WebActivity.openWithBrowserApp(((UpdateChecker) owner).context, (String) arg);
                return;
            default:
                // Values of which below 3 go to HitResultTask as its action. It runs on a new
                // thread because saving downloads the image.
                if (which < 3) {
                    String url = ((WebView.HitTestResult) arg).getExtra();
                    new Thread(new HitResultTask(url, ((WebLinkLongClickListener) owner).activity, which, 1)).start();
                }
                // The dialog is cancelled whether or not an action ran.
                dialog.cancel();
        }
    }
}
