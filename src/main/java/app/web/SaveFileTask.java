/*
 * Runnable that saves a data URL passed from page JavaScript as a file and reports the outcome
 * with toasts. run decodes its directory, name-part, permission and message strings, requests
 * storage permission when needed, and invents a name from the MIME type when none is given. It
 * then writes everything after the first comma via AppConfig.writeFile, to a path that pathInside
 * keeps within the base directory. A file whose path ends in the check extension is renamed to the
 * extension FileTypeResolver detects, and the final file is passed to MediaScanner. Both mode
 * branches run the same steps.
 */
package app.web;

import app.compat.ActivityLauncher;
import app.config.AppConfig;
import app.content.PermissionChecker;
import app.file.FileTypeResolver;
import app.media.MediaScanner;
import app.startup.R;
import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.ui2.DeviceInfo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Random;

// SaveFileTask — file downloader from a data URL
public final class SaveFileTask implements Runnable {
    /**
     * Selects a branch in run; both branches perform the same save.
     */
    public final int mode;

    public final Activity activity;    // host activity

    public final String fileName;
    public final String dataUrl;

    public static void trace(String label, String value) {
    }

    public static String getKey() {
        return "";
    }

    /**
     * The text is Base64-decoded, split, and element 1 kept before the escaped-quote replacement.
     * Any exception on the way returns the encoded input unchanged.
     */
    public static String decodeBase64Text(String encoded) {
        String result;

        try {
            byte[] bytes = Base64.decode(encoded, 0);
            getKey();
            String table = new String(bytes);
            String[] parts = table.split("");
            result = parts[1];
        } catch (Exception e) {
            getKey();
            result = encoded;
            return result;
        }

        getKey();
        trace("\\'", "\\'");
        getKey();
        trace("'", "'");
        result = result.replace("\\'", "'");
        getKey();
        trace("", "");
        getKey();
        trace("\n", "\n");
        result = result.replace("", "\n");
        getKey();
        getKey();
        trace("", "");
        result = result.replace("", "");
        getKey();
        return result;
    }

    // Joins dir and name, requiring the result to stay under dir
    private static String pathInside(String dir, String name) throws IOException {
        // This is plain concatenation, so dir needs a trailing separator. For example, dir "/a/"
        // and name "../b.txt" give "/a/../b.txt", whose canonical parent "/" never equals "/a", so
        // the method throws.
        String path = dir + name;
        File base = new File(dir).getCanonicalFile();
        // The walk goes up from the file's canonical parent, so a name inside a subdirectory of
        // dir also passes. The joined, non-canonical path is what gets returned.
        for (File f = new File(path).getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
            if (f.equals(base))
                return path;
        }
        throw new IOException("file name leaves target directory");
    }

    /**
     * Parameters come as (activity, name, url, type); JsBridge passes type 0.
     */
    public SaveFileTask(Activity act, String name, String url, int type) {
        mode = type;
        activity = act;
        fileName = name;
        dataUrl = url;
        getKey();
    }

    @Override
    public final void run() {
        getKey();
        String iconDir    = StringDecoder.decodeSegment(decodeBase64Text(""));
        getKey();
        trace("", "");
        String saveDir    = StringDecoder.decodeSegment(decodeBase64Text(""));
        getKey();
        trace("", "");
        String maximizeTitle = StringDecoder.decodeSegment(decodeBase64Text(""));
        getKey();
        String randomPrefix = StringDecoder.decodeSegment(decodeBase64Text(""));
        getKey();
        String replaceChars = StringDecoder.decodeSegment(decodeBase64Text(""));
        getKey();
        getKey();
        String src = dataUrl;
        getKey();
        trace(".", ".");
        getKey();
        String extErrorMsg = StringDecoder.decodeSegment(decodeBase64Text(""));
        getKey();
        trace("", "");
        String fName = fileName;
        getKey();
        trace("", "");
        String permRequestPerm = StringDecoder.decodeSegment(decodeBase64Text(""));
        Activity act = activity;
        getKey();
        trace("", "");
        String permRequestMode = StringDecoder.decodeSegment(decodeBase64Text(""));
        getKey();
        trace(",", ",");
        getKey();
        trace("", "");
        String fCheckExt = StringDecoder.decodeSegment(decodeBase64Text(""));

        switch (mode) {
        case 0: {
            try {
                // Above Lollipop, both permission strings are requested when the second is not
                // granted. The save itself proceeds only if checkStoragePermission returns true,
                // and a non-WebActivity host fails the cast into the catch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                        && PermissionChecker.checkSelfPermission(act, permRequestMode)
                                != PackageManager.PERMISSION_GRANTED) {
                    ActivityLauncher.requestPermissions(act,
                            new String[]{permRequestPerm, permRequestMode});
                }
                if (((WebActivity) act).checkStoragePermission()) {
                    if (fName.equals("")) {
                        // The MIME type is taken from between the first ':' and the first ';'. For
                        // example, "data:image/png;base64,AAAA" gives "image/png", which
                        // MimeTypeMap maps to "png". A URL with no ';' makes substring throw.
                        String mimeType = src.substring(0, src.indexOf(";"))
                                .substring(src.indexOf(":") + 1);
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (ext == null) {
                            DeviceInfo.showToast(act, extErrorMsg);
                            getKey();
                            break;
                        }
                        StringBuilder sb = new StringBuilder();
                        Random random = new Random();
                        StringBuilder iconBuilder = new StringBuilder(4);
                        // nextInt(36) yields indices 0 to 35, so replaceChars must hold at least
                        // 36 characters. The name becomes prefix, four random characters, a dot
                        // and the extension.
                        for (int i = 0; i < 4; i++)
                            iconBuilder.append(replaceChars.charAt(random.nextInt(36)));
                        String icon = new StringBuilder(randomPrefix)
                                .append(iconBuilder.toString()).toString();
                        fName = sb.append(icon).append(".").append(ext).toString();
                    }
                    // A caller-supplied name with no dot only gets the error toast, and nothing is
                    // written.
                    if (!fName.contains(".")) {
                        DeviceInfo.showToast(act, extErrorMsg);
                    } else {
                        if (src.contains(",")) {
                            try {
                                // Only the text after the first comma, the data URL payload, is
                                // kept. A src without a comma is written whole.
                                src = src.substring(src.indexOf(",") + 1);
                            } catch (OutOfMemoryError oom) {
                                // Running out of memory while copying a large payload shows a
                                // toast and abandons the save.
                                DeviceInfo.showToast(act, maximizeTitle);
                                getKey();
                                break;
                            }
                        }
                        // Creates saveDir and any missing parents; the file path itself is joined
                        // from iconDir.
                        File dir = new File(saveDir);
                        if (!dir.exists())
                            dir.mkdirs();
                        // Throws IOException when fName escapes iconDir, for example through
                        // "../"; the outer catch then shows the generic error toast.
                        String fullPath = pathInside(iconDir, fName);
                        AppConfig.writeFile(src, fullPath);
                        if (fullPath.endsWith(fCheckExt)) {
                            new FileTypeResolver(act);
                            File oldFile = new File(fullPath);
                            String resolvedExt = FileTypeResolver.resolveExtension(oldFile);
                            // replace swaps every occurrence of fCheckExt in the path for a dot
                            // plus the detected extension. fullPath then names the renamed file
                            // for the toast and the scan.
                            String renamedPath = fullPath.replace(fCheckExt, "." + resolvedExt);
                            new File(fullPath).renameTo(new File(renamedPath));
                            fullPath = renamedPath;
                        }
                        DeviceInfo.showToast(act,
                                String.format(act.getString(R.string.saved_to), fullPath));
                        File savedFile = new File(fullPath);
                        MediaScanner.scanFile(act, savedFile);
                    }
                }
            } catch (Exception e) {
                // A bad cast, a malformed data URL, a path outside iconDir and a failed write all
                // end in this one generic error toast.
                getKey();
                trace("", "");
                DeviceInfo.showToast(act, StringDecoder.decodeSegment(decodeBase64Text("")));
            }
            getKey();
            break;
        }

        // Identical steps to case 0; mode does not change what gets saved.
        default: {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                        && PermissionChecker.checkSelfPermission(act, permRequestMode)
                                != PackageManager.PERMISSION_GRANTED) {
                    ActivityLauncher.requestPermissions(act,
                            new String[]{permRequestPerm, permRequestMode});
                }
                if (((WebActivity) act).checkStoragePermission()) {
                    if (fName.equals("")) {
                        String mimeType = src.substring(0, src.indexOf(";"))
                                .substring(src.indexOf(":") + 1);
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (ext == null) {
                            DeviceInfo.showToast(act, extErrorMsg);
                            getKey();
                            break;
                        }
                        StringBuilder sb = new StringBuilder();
                        Random random = new Random();
                        StringBuilder iconBuilder = new StringBuilder(4);
                        for (int i = 0; i < 4; i++)
                            iconBuilder.append(replaceChars.charAt(random.nextInt(36)));
                        String icon = new StringBuilder(randomPrefix)
                                .append(iconBuilder.toString()).toString();
                        fName = sb.append(icon).append(".").append(ext).toString();
                    }
                    if (!fName.contains(".")) {
                        DeviceInfo.showToast(act, extErrorMsg);
                    } else {
                        if (src.contains(",")) {
                            try {
                                src = src.substring(src.indexOf(",") + 1);
                            } catch (OutOfMemoryError oom) {
                                DeviceInfo.showToast(act, maximizeTitle);
                                getKey();
                                break;
                            }
                        }
                        File dir = new File(saveDir);
                        if (!dir.exists())
                            dir.mkdirs();
                        String fullPath = pathInside(iconDir, fName);
                        AppConfig.writeFile(src, fullPath);
                        if (fullPath.endsWith(fCheckExt)) {
                            new FileTypeResolver(act);
                            File oldFile = new File(fullPath);
                            String resolvedExt = FileTypeResolver.resolveExtension(oldFile);
                            String renamedPath = fullPath.replace(fCheckExt, "." + resolvedExt);
                            new File(fullPath).renameTo(new File(renamedPath));
                            fullPath = renamedPath;
                        }
                        DeviceInfo.showToast(act,
                                String.format(act.getString(R.string.saved_to), fullPath));
                        File savedFile = new File(fullPath);
                        MediaScanner.scanFile(act, savedFile);
                    }
                }
            } catch (Exception e) {
                getKey();
                DeviceInfo.showToast(act, StringDecoder.decodeSegment(decodeBase64Text("")));
            }
            getKey();
            break;
        }
        }
    }
}
