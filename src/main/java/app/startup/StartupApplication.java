/*
 * Application class that starts the X5 web engine's initialisation as the process starts, with a
 * WebViewInitCallback receiving its outcome.
 */
package app.startup;

import android.app.Application;

import app.ui2.WebViewInitCallback;

import com.tencent.smtt.sdk.QbSdk;

public class StartupApplication extends Application {
    public static boolean debugEnabled;
    public static boolean debugMode;
    public static boolean customViewShown;

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(this, new WebViewInitCallback());
    }
}
