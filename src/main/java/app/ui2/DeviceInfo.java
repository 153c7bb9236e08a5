/*
 * Static helpers shared by the UI: string decoding, byte-size formatting, a lazily created shared
 * ActionListener, a short hashed device id, runtime permission checks and requests, status-bar
 * colouring with icon contrast picked from luminance, a two-field input dialog, and toasts.
 * Setting keys, patterns, labels, tags and permission names are obtained by passing a value
 * through decodeString and then StringDecoder.decodeSegment, in that order. State kept between
 * calls sits in static fields: the cached ActionListener, guarded by the lo lock, and a reusable
 * Toast.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.compat.ActivityLauncher;
import app.content.PermissionChecker;
import app.graphics.ColorHelper;
import app.media.ToastRunnable;
import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.state.ActionListener;
import app.ui.ActionDialogListener;
import app.ui.ClickActionListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * Declared abstract with only static members, so it is never instantiated and acts as a namespace.
 */
public abstract class DeviceInfo {
  /**
   * Created on first use by getCache while the lo lock is held; reading it through getCache
   * ensures it exists.
   */
  public static ActionListener cache;
  public static SharedPreferences prefs;
  /**
   * Single Toast reused by showToast, so a new message replaces the text on screen instead of
   * queueing another toast.
   */
  public static Toast toast;
  public static int ec = 100;

  public static final TrustAllX509Manager trustManager = new TrustAllX509Manager();
  /**
   * Monitor held by getCache while it checks and creates the cache, so two threads cannot each
   * build their own ActionListener.
   */
  public static final Object lo = new Object();

  public static String emptyString(){
    return "";
  }
  public static void ignore(String a, String b) {
  }
  /**
   * Base64-decodes the input, keeps the second piece after splitting on the separator from
   * emptyString, turns \' into ', then applies two more replacements. Any exception, such as bad
   * Base64 or no second piece (ArrayIndexOutOfBoundsException), returns the input unchanged, so
   * callers never get an exception from it.
   */
  public static String decodeString(String Encode) {
    try {
      String Base64Decode = new String(Base64.decode(Encode, Base64.DEFAULT));
      String Encoded = Base64Decode.split(emptyString())[1];
      String Decoded = Encoded.replace("\\'","'");
      Decoded = Decoded.replace(emptyString(),"\n");
      Decoded = Decoded.replace(emptyString(),"");
      return Decoded;
    } catch (Exception e){
      return Encode;
    }
  }
  /**
   * Scales a byte count by powers of 1024 into a byte, KB, MB or GB value and formats it with a
   * DecimalFormat built from a decoded pattern, appending decoded unit text. Example: 1536 is not
   * below 1024 but is below 1048576, so it becomes 1536 / 1024.0 = 1.5 before formatting.
   */
  public static String formatSize(long size) {
    String encodedPattern = emptyString();
    String pattern = StringDecoder.decodeSegment(decodeString(encodedPattern));
    // The DecimalFormat is built before the zero check, so a pattern it rejects throws
    // IllegalArgumentException even for size 0.
    DecimalFormat decimalFormat = new DecimalFormat(pattern);
    String fileSizeStr;
    // Zero returns early with emptyString's result instead of a formatted number.
    if (size == 0) {
      return emptyString();
    }

    // Only the upper bound is tested, so negative sizes also take this branch and are formatted as
    // they are.
    if (size < 1024) {
      // Sizes less than 1 KB
      fileSizeStr = decimalFormat.format((double) size);
      String unit = emptyString();
      String suffix = emptyString();
      fileSizeStr += unit;
      fileSizeStr += suffix;
    } else if (size < 1024 * 1024) {
      // Sizes less than 1 MB
      double sizeInKB = size / 1024.0;
      fileSizeStr = decimalFormat.format(sizeInKB);
      String unit = emptyString();
      fileSizeStr += unit;
    } else if (size < 1024 * 1024 * 1024) {
      // Sizes less than 1 GB
      double sizeInMB = size / (1024.0 * 1024);
      fileSizeStr = decimalFormat.format(sizeInMB);
      String unit = emptyString();
      String suffix = emptyString();
      fileSizeStr += unit;
      fileSizeStr += suffix;
    } else {
      // Sizes in GB
      double sizeInGB = size / (1024.0 * 1024 * 1024);
      // The int product 1024 * 1024 * 1024 is 1073741824, still within int range; every size from
      // there up is shown in GB because no larger unit exists, so 2 TB formats as 2048.
      fileSizeStr = decimalFormat.format(sizeInGB);
      String unit = emptyString();
      String suffix = emptyString();
      fileSizeStr += unit;
      fileSizeStr += suffix;
    }

    return fileSizeStr;
  }



  /**
   * Builds ActionListener(20, false) when the field is null and otherwise returns the stored
   * instance; the check and the creation both happen inside the lock, so concurrent first calls
   * still get one instance.
   */
  public static ActionListener getCache() {
    synchronized (DeviceInfo.lo) {
      if (DeviceInfo.cache == null) {
        DeviceInfo.cache = new ActionListener(20, false);
      }
      return DeviceInfo.cache;
    }
  }

  /**
   * Joins a Settings.Secure value, looked up with a decoded key, with Build.SERIAL, hashes the
   * text with MessageDigest and returns the first six hex characters. A null secure value is
   * joined as the text null. If the algorithm is unavailable, the stack trace is printed and the
   * raw joined text is returned instead of a hash.
   */
  public static String getDeviceId(Activity activity) {

    String encodedKey = emptyString();
    ContentResolver r = activity.getContentResolver();
    String settingKey = StringDecoder.decodeSegment(decodeString(encodedKey));
    String secureValue = Settings.Secure.getString(r,
        settingKey);
    String serial = Build.SERIAL;
    String str = secureValue + serial;
    try {
      String algorithm = emptyString();
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      // getBytes() uses the platform default charset, which on Android is UTF-8.
      byte[] digest = messageDigest.digest(str.getBytes());
      StringBuilder hexString = new StringBuilder();
      for (byte b : digest) {
        String hex = Integer.toHexString(b & 0xff);
        // Integer.toHexString drops leading zeros, so a byte such as 0x0a gives just a and needs a
        // padding 0 to keep two digits per byte.
        if (hex.length() < 2) {
          hexString.append(0);
        }
        hexString.append(hex);
      }
      // Six hex characters are the first three digest bytes.
      str = hexString.toString().substring(0, 6);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return str;


  }

  /**
   * On API levels above LOLLIPOP (21) it checks four decoded permission names and, if any is not
   * granted, requests all four in one call; on older levels nothing happens. The || chain stops
   * checking at the first permission found denied.
   */
  public static void requestStoragePermissions(Activity activity) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      String first = StringDecoder.decodeSegment(decodeString(emptyString()));
      int firstResult = PermissionChecker.checkSelfPermission(activity, first);
      String second = StringDecoder.decodeSegment(decodeString(emptyString()));
      String third = StringDecoder.decodeSegment(decodeString(emptyString()));
      String fourth = StringDecoder.decodeSegment(decodeString(emptyString()));
      if (firstResult != PackageManager.PERMISSION_GRANTED
          || PermissionChecker.checkSelfPermission(activity, fourth) != PackageManager.PERMISSION_GRANTED
          || PermissionChecker.checkSelfPermission(activity, third) != PackageManager.PERMISSION_GRANTED
          || PermissionChecker.checkSelfPermission(activity, second) != PackageManager.PERMISSION_GRANTED) {
        // All four names are requested, including ones already granted.
        ActivityLauncher.requestPermissions(activity,
            new String[]{third, second, first, fourth});
      }
    }

  }

  /**
   * Checks each entry that is neither null nor equal to emptyString's result, logging name:granted
   * under a decoded tag. Returns true only if at least one entry was checked and none was denied;
   * a null context, an empty array or an array with no checkable entries gives false.
   */
  public static boolean hasPermissions(Context context, String[] permissions) {


    boolean allGranted = false;
    boolean anyDenied = false;
    if (context != null) {

      for (String permission : permissions) {
        if (permission != null) {
          String blank = emptyString();
          boolean isBlank = permission.equals(blank);
          if (!isBlank) {

            boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            // Holds only the last checked result; anyDenied carries the earlier ones, which is why
            // the return needs both flags.
            allGranted = granted;
            anyDenied |= !granted;
            StringBuilder entry = new StringBuilder(permission);
            entry.append(":");
            entry.append(granted);

            String line = entry.toString();
            String encodedTag = emptyString();
            Log.i(StringDecoder.decodeSegment(decodeString(encodedTag)),
                line);
          }
        }
      }
    }


    return allGranted && !anyDenied;

  }

  /**
   * Reports through actionListener.onResult exactly once: false after launching a request for the
   * whole list as soon as one permission is missing, true when all are granted, the list is empty,
   * or the device is below Marshmallow, where runtime grants do not apply. A null activity returns
   * without calling the listener.
   */
  public static void requestPermissions(Activity activity, ActionListener actionListener, String... permissions) {


    if (activity == null) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      boolean granted = true;
      for (String permission : permissions) {
        granted = PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        // False is reported right after the request starts, before the user answers, and the break
        // keeps onResult from firing twice.
        if (!granted) {

          ActivityLauncher.requestPermissions(activity, permissions);
          actionListener.onResult(Boolean.valueOf(false));
          break;
        }
      }
      // Still true only when the loop ended without a denial or never ran for an empty list.
      if (granted) {

        actionListener.onResult(Boolean.valueOf(true));
      }

    } else {
      actionListener.onResult(Boolean.valueOf(true));
    }

  }

  /**
   * Paints the status bar with the colour, then converts it from sRGB to CIE XYZ to get relative
   * luminance Y on a 0 to 100 scale, choosing dark icons when Y is at least 50 and light icons
   * otherwise.
   */
  public static void setStatusBarColor(Activity activity, int color) {

    Window window = activity.getWindow();

    // Translucent status must be cleared and system-bar background drawing enabled, or
    // setStatusBarColor has no visible effect.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(color);

    // Reuses the scratch array held in ColorHelper.tempArray, creating and storing a three-element
    // one when none is set.
    double[] xyz = ColorHelper.tempArray.get();
    if (xyz == null) {
      xyz = new double[3];
      ColorHelper.tempArray.set(xyz);
    }
    int red = Color.red(color);
    int green = Color.green(color);


    int blue = Color.blue(color);
    {
      // A scratch array of another length would break the three writes below, so it is rejected
      // with a decoded message.
      if (xyz.length != 3) {
        String message = StringDecoder.decodeSegment(decodeString(emptyString()));
        throw new IllegalArgumentException(message);
      }

      // sR, sG and sB (standard RGB) input range = 0 to 255
      // X, Y and Z output refer to a D65/2° standard illuminant.

      double sr = red / 255.0;
      double sg = green / 255.0;
      double sb = blue / 255.0;

      double r, g, b;

      // sRGB linearisation: values below 0.04045 divide by 12.92, others follow the 2.4 power
      // curve. Example: 128 / 255 = 0.502 becomes ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
      if (sr < 0.04045) {
        r = sr / 12.92;
      } else {
        r = Math.pow((sr + 0.055) / 1.055, 2.4);
      }

      if (sg < 0.04045) {
        g = sg / 12.92;
      } else {
        g = Math.pow((sg + 0.055) / 1.055, 2.4);
      }

      if (sb < 0.04045) {
        b = sb / 12.92;
      } else {
        b = Math.pow((sb + 0.055) / 1.055, 2.4);
      }


      // Rows of the sRGB-to-XYZ matrix; the y row gives relative luminance.
      double x = r * 0.4124 + g * 0.3576 + b * 0.1805;

      double y = r * 0.21260 + g * 0.7152 + b * 0.0722;

      double z = r * 0.0193 + g * 0.1192 + b * 0.9505;

      xyz[0] = x * 100;
      xyz[1] = y * 100;
      xyz[2] = z * 100;

    }
    // Example: grey 128,128,128 is 0.216 per linear channel, and since the y weights sum to 1.0, Y
    // ≈ 21.6, below 50, so icons stay light; pure white gives 100 and dark icons.
    double luminance = xyz[1];
    // Dark status bar icons on light colours
    if (luminance / 100 >= 0.5) {
      // setSystemUiVisibility sets the whole flag mask, so any other system UI flags on the decor
      // view are cleared at the same time.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else {
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
  }

  /**
   * Builds a vertical dialog holding a header of s plus decoded text, a read-only selectable field
   * with getDeviceId's value and an empty editable field. The positive button hands both fields
   * and str to a TrialExpiryDialog, the negative one goes to ActionDialogListener(activity, 4). It
   * creates views and shows a dialog, so it must run on the UI thread.
   */
  public static void showInputDialog(WebActivity activity, String s, String str) {

    LinearLayout linearLayout = new LinearLayout(activity);

    TextView headerView = new TextView(activity);
    String encodedSuffix = emptyString();
    String y = s.concat(StringDecoder.decodeSegment(decodeString(encodedSuffix)));

    headerView.setText(y);
    linearLayout.addView(headerView);

    TextView idLabelView = new TextView(activity);
    String encodedIdLabel = emptyString();
    String idLabel = StringDecoder.decodeSegment(decodeString(encodedIdLabel));
    idLabelView.setText(idLabel);
    linearLayout.addView(idLabelView);


    EditText idEdit = new EditText(activity);

    idEdit.setText(getDeviceId(activity));
    // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
    idEdit.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    // Input type 0 and a null key listener block typing, while setTextIsSelectable still lets the
    // user select and copy the id.
    idEdit.setInputType(0);
    idEdit.setKeyListener(null);
    idEdit.setTextIsSelectable(true);
    idEdit.setOnClickListener(new ClickActionListener(activity, idEdit, 1));
    linearLayout.addView(idEdit);

    TextView inputLabelView = new TextView(activity);
    String encodedInputLabel = emptyString();

    String inputLabel = StringDecoder.decodeSegment(decodeString(encodedInputLabel));
    inputLabelView.setText(inputLabel);
    linearLayout.addView(inputLabelView);

    EditText inputEdit = new EditText(activity);
    inputEdit.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));


    linearLayout.addView(inputEdit);

    // 1 is LinearLayout.VERTICAL, so the views stack in the order they were added.
    linearLayout.setOrientation(1);


    linearLayout.setPadding(10, 10, 10, 10);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    AlertDialog builder_alert = builder.create();

    String encodedTitle = emptyString();
    String title = StringDecoder.decodeSegment(decodeString(encodedTitle));
    builder_alert.setTitle(title);

    builder_alert.setView(linearLayout);
    TrialExpiryDialog trialExpiryDialog = new TrialExpiryDialog(inputEdit,
        activity, idEdit, str);
    String encodedPositive = emptyString();
    String positiveText = StringDecoder.decodeSegment(decodeString(encodedPositive));
    // -1 is DialogInterface.BUTTON_POSITIVE; the -2 below is BUTTON_NEGATIVE.
    builder_alert.setButton(-1,
        positiveText, trialExpiryDialog);



    ActionDialogListener actionDialogListener = new ActionDialogListener(activity, 4);
    String encodedNegative = emptyString();
    String negativeText = StringDecoder.decodeSegment(decodeString(encodedNegative));
    builder_alert.setButton(-2,
        negativeText, actionDialogListener);

    // With setCancelable(false), neither the back key nor a touch outside dismisses the dialog.
    builder_alert.setCancelable(false);
    builder_alert.setOnKeyListener(new SearchKeyListener(1));

    builder_alert.show();

  }


  /**
   * Posts a ToastRunnable to the UI thread, so it can be called from any thread.
   */
  public static void showMessage(Activity context, String msg) {

    context.runOnUiThread(new ToastRunnable(context,
        msg, 1));

  }
  /**
   * Updates the text of the cached Toast or creates one on first use, then shows it; the fallback
   * toast in the catch block is never stored in the field.
   */
  public static void showToast(Context context, String message) {
    try {
      if (DeviceInfo.toast != null) {
        DeviceInfo.toast.setText(message);
      } else {
        // The application context is used so the cached Toast does not hold on to an activity.
        DeviceInfo.toast = Toast.makeText(context.getApplicationContext(), message,
            Toast.LENGTH_SHORT);
      }
      DeviceInfo.toast.show();
    } catch (Exception e) {
      // Off the UI thread no toast can be made: the main looper shows it.
      new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

  }

}
