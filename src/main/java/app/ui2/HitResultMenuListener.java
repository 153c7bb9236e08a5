/*
 * Handles a tap in the image long-press menu: indexes 0 to 2 start a new thread running
 * HitResultTask with the hit URL, the listener's activity and the index, while index 3, Cancel, or
 * higher only closes the dialog.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

public final class HitResultMenuListener implements DialogInterface.OnClickListener {
  public final WebImageLongClickListener listener;
  public final WebView.HitTestResult hitTestResult;

  public HitResultMenuListener(WebImageLongClickListener listener, WebView.HitTestResult hitTestResult) {
    this.listener = listener;
    this.hitTestResult = hitTestResult;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String url = this.hitTestResult.getExtra();
    if (which < 3) {
      Activity activity = this.listener.activity;
      Thread thread = new Thread(new HitResultTask(url, activity,
          which,0));
      thread.start();

    }
    dialog.cancel();
  }
}
