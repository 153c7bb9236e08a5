/*
 * Dialog button listener that opens an input dialog through DeviceInfo, using the title and
 * message it was built with. It also carries a static helper that Base64-decodes a string, keeps
 * the piece after a fixed separator and unescapes quotes and line breaks.
 */
package app.ui2;

import android.content.DialogInterface;
import android.util.Base64;

import app.startup.WebActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final String message;
    public final WebActivity context;
    public final String title;

    public ConfirmClickListener(WebActivity context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
        emptyString();
    }

    /**
     * Any exception while decoding or splitting returns the argument unchanged, including decoded
     * text with no separator, where index [1] throws. Otherwise \' becomes ', a literal \n becomes
     * a newline and a literal \r is dropped. The decoded bytes are read with the platform default
     * charset.
     */
    public static String decodeString(String str) {
        String part;
        try {
            String decoded = new String(Base64.decode(str, 0));
            // The emptyString and noOp calls do not affect the result, because their return values
            // are discarded.
            emptyString();
            noOp("f\u016b\u010d", "f\u016b\u010d");
            part = decoded.split("f\u016b\u010d")[1];
        } catch (Exception e) {
            emptyString();
            return str;
        }
        emptyString();
        noOp("\\'", "\\'");
        emptyString();
        String unescaped = part.replace("\\'", "'");
        emptyString();
        emptyString();
        String withNewlines = unescaped.replace("\\n", "\n");
        emptyString();
        emptyString();
        String result = withNewlines.replace("\\r", "");
        emptyString();
        return result;
    }

    public static String emptyString() {
        return "tckbtqued089bb263h5fa7ii1ag13";
    }

    public static void noOp(String one, String two) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        DeviceInfo.showInputDialog(this.context, this.title, this.message);
        emptyString();
    }
}
