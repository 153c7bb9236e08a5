package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import app.config.AppConfig;
import app.startup.R;
import app.startup.WebActivity;
import app.web.main.view.NestedWebView;
import app.web.DownloadClickListener;

public final class WebLinkLongClickListener implements View.OnLongClickListener {
  public final Activity activity;

  public final NestedWebView webView;

  public WebLinkLongClickListener(Activity activity, NestedWebView webView) {
    this.activity = activity;
    this.webView = webView;

    getToken();
  }

  public static String getToken() {
    return "o4w6ei73qaesfky945lt3hikwc";
  }

  public static void logSilently(String a,String b){}
  public static String decodeConfig(String Encode) {
    try {
      String decodedText = new String(Base64.decode(Encode, Base64.DEFAULT));
      String Encoded = decodedText.split("\u01d4\u00fc\u010b")[1];
      String Decoded = Encoded.replace("\\'","'");
      Decoded = Decoded.replace("\\n","\n");
      Decoded = Decoded.replace("\\r","");
      return Decoded;
    } catch (Exception e){
      return Encode;
    }
  }


  @Override
  public final boolean onLongClick(View view) {
    Activity activity = this.activity;
    if (!((WebActivity) activity).checkStoragePermission()) {
      return false;
    }
    NestedWebView systemWebView = this.webView;
    WebView.HitTestResult hitTestResult = systemWebView.getHitTestResult();
    int i = hitTestResult.getType();
    if (i == WebView.HitTestResult.IMAGE_TYPE || i == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

      if (!AppConfig.longPressMenuEnabled) {
        return true;
      }

      DeviceInfo.requestStoragePermissions(activity);
      String[] final_view = new String[]{ activity.getString(R.string.save_image),
          activity.getString(R.string.copy_image_link),
          activity.getString(R.string.open_image),
          activity.getString(R.string.cancel)
      };

      AlertDialog.Builder context = new AlertDialog.Builder(activity);

      DownloadClickListener listener = new DownloadClickListener(this,
          3,
          hitTestResult
      );
      context = context.setSingleChoiceItems(final_view,
          0,
          listener
      );
      AlertDialog final_dialog_ini = context.create();
      String str = activity.getString(R.string.image);
      final_dialog_ini.setCancelable(true);
      String final_str = str;
      final_dialog_ini.setTitle(final_str);
      final_dialog_ini.show();
      return true;
    }
    return false;
  }
}
