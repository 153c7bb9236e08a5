package app.media;

import android.webkit.MimeTypeMap;

import java.io.File;

// Media types of saved files
public final class AppConfig {
    // Kind of the last file looked up: 0 other, 1 image, 2 video, 3 audio
    public static int type;

    public static String getMimeType(File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "*/*";
        }
        type = mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 2 : mime.startsWith("audio/") ? 3 : 0;
        return mime;
    }
}
