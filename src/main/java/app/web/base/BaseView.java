package app.web.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import ui.CustomView;

/**
 * CustomView subclass whose constructor only adds a call that has no effect.
 */
public class BaseView extends CustomView {

    public BaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getViewTag();
    }

    public static String getViewTag() {
        return "guhizkcvuyntspltazqqfoygcl5";
    }

    // Base64-decodes the input, keeps the part after the marker and unescapes it; returns the input on failure.
    public static String decodeScript(String scriptBase64) {
        String data;
        try {
            String decoded = new String(Base64.decode(scriptBase64, Base64.DEFAULT));
            getViewTag();
            // A missing marker throws at [1]. The input is then returned as it was.
            data = decoded.split("af\u0101")[1];
        } catch (Exception e) {
            getViewTag();
            return scriptBase64;
        }

        getViewTag();
        getViewTag();
        logPairIgnored("'", "'");
        // \' is unescaped, then \n, then \r escapes are removed. "x\\ry" becomes "xy".
        data = data.replace("\\'", "'");
        getViewTag();
        getViewTag();
        data = data.replace("\\n", "\n");
        getViewTag();
        getViewTag();
        logPairIgnored("", "");
        data = data.replace("\\r", "");
        getViewTag();
        return data;
    }

    public static void logPairIgnored(String first, String second) {
    }
}
