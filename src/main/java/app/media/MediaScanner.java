package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

// Makes a saved file known to the media store
public final class MediaScanner {
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
