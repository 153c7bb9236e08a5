package support;

import android.app.Activity;

// The script object of MainActivity's page
public final class JavaScriptBridge {
    public JavaScriptBridge(Activity activity) {
    }
}
