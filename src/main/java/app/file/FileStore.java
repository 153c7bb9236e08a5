package app.file;

import android.net.Uri;

import app.ui2.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// The running download: saves a URL into a folder until it is cleared
public final class FileStore {
    public static HttpURLConnection connection;

    // Stops and forgets the running download: it ends at its next chunk
    public static void clear() {
        connection = null;
    }

    // Saves the URL under the name its server gave (AppUtils.paramMap) or its path's last part
    public static File save(String url, File dir) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        Object given = AppUtils.paramMap != null ? AppUtils.paramMap.get(url) : null;
        String name = given != null ? (String) given : Uri.parse(url).getLastPathSegment();
        dir.mkdirs();
        File file = new File(dir, new File(name != null ? name : "download").getName());
        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                if (connection != conn) {
                    throw new IOException("download stopped");
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        connection = null;
        return file;
    }
}
