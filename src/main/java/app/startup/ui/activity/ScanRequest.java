package app.startup.ui.activity;

import android.os.Handler;

// Request to scan a QR code from an image file, with the handler that gets the outcome
public final class ScanRequest {

    public final String path;
    public final Handler handler;

    public ScanRequest(String path, Handler handler) {
        this.path = path;
        this.handler = handler;
    }
}
