/*
 * Receives QbSdk start-up callbacks. It logs whether view initialisation succeeded and ignores the
 * core-finished callback.
 */
package app.ui2;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public final class WebViewInitCallback implements QbSdk.PreInitCallback {
    @Override
    public final void onViewInitFinished(boolean isInitialized) {
        Log.d("app", " onViewInitFinished is " + isInitialized);
    }

    @Override
    public final void onCoreInitFinished() {
    }
}
