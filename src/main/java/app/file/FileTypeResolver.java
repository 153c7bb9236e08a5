/*
 * Guesses a file's extension by matching its first twelve bytes against known leading signatures,
 * in a fixed order, and falls back to "bin" when none matches.
 */
package app.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// Tells a file's type from its leading bytes
public final class FileTypeResolver {
    public final Context context;

    public FileTypeResolver(Context context) {
        this.context = context;
    }

    public static String resolveExtension(File file) throws IOException {
        byte[] head = new byte[12];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = in.read(head);
        }
        // ISO-8859-1 maps each byte to the char with the same value, so byte signatures can be
        // compared as strings. An empty file gives "" and therefore "bin".
        String text = read > 0 ? new String(head, 0, read, "ISO-8859-1") : "";
        if (text.startsWith("\u0089PNG")) {
            return "png";
        }
        if (text.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpg";
        }
        if (text.startsWith("GIF8")) {
            return "gif";
        }
        if (text.startsWith("BM")) {
            return "bmp";
        }
        // Both parts must match: the RIFF prefix at the start and WEBP at offset 8. A RIFF file of
        // any other type falls through to the later checks.
        if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) {
            return "webp";
        }
        if (text.startsWith("%PDF")) {
            return "pdf";
        }
        if (text.startsWith("PK")) {
            return "zip";
        }
        return "bin";
    }
}
