/*
 * Long-press handler for an X5 web view. When the press lands on an image and the activity reports
 * storage permission, it requests the storage permissions and shows a menu of save, copy link,
 * open and cancel whose taps go to HitResultMenuListener. Returning true consumes the long press,
 * and false leaves it to the view.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import app.config.AppConfig;
import app.startup.R;
import app.startup.WebActivity;
import app.web.main.view.NestedX5WebView;

import com.tencent.smtt.sdk.WebView;

public final class WebImageLongClickListener implements View.OnLongClickListener {
  public final Activity activity;
  final public NestedX5WebView webView;

  public WebImageLongClickListener(Activity activity, NestedX5WebView webView) {
    this.activity = activity;
    this.webView = webView;

    getToken();
  }

  public static void logSilently(String a, String b) {
  }

  /**
   * Same scheme as DeviceInfo.decodeString but with its own separator, turning \n into newlines
   * and dropping \r; any failure returns the input unchanged.
   */
  public static String decodeString(String Encode) {
    try {
      String decodedText = new String(Base64.decode(Encode, Base64.DEFAULT));
      String Encoded = decodedText.split("\u00fa\u01d8\u010b")[1];
      String Decoded = Encoded.replace("\\'","'");
      Decoded = Decoded.replace("\\n","\n");
      Decoded = Decoded.replace("\\r","");
      return Decoded;
    } catch (Exception e){
      return Encode;
    }
  }

  public static String getToken() {
    return "obxf2ehodc8h4va";
  }

  @Override
  public final boolean onLongClick(View view) {
    // The activity must be a WebActivity or the cast throws ClassCastException; without storage
    // permission the press is not consumed.
    if (!((WebActivity) activity).checkStoragePermission()) {
      return false;
    }
    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
    int type = hitTestResult.getType();

    if ((type == WebView.HitTestResult.IMAGE_TYPE) || (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
      // With the menu turned off, image presses are still consumed, so the view does no default
      // handling for them.
      if (!AppConfig.longPressMenuEnabled) {
        return true;
      }
      DeviceInfo.requestStoragePermissions(activity);

      String[] items = new String[]{activity.getString(R.string.save_image),
          activity.getString(R.string.copy_image_link),
          activity.getString(R.string.open_image),
          activity.getString(R.string.cancel)};
      // Item 0 starts checked; tapping any item calls HitResultMenuListener, which also closes the
      // dialog.
      AlertDialog dialog = new AlertDialog.Builder(activity).
          setSingleChoiceItems(items,
              0,
              new HitResultMenuListener(this,
                  hitTestResult)).create();
      dialog.setCancelable(true);
      String title = activity.getString(R.string.image);
      dialog.setTitle(title);
      dialog.show();
      return true;
    }
    return false;
  }
}
