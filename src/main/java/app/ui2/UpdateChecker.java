/*
 * Runs off the UI thread to check a remote XML document for a different version and offer a
 * download. Unless forced, it skips the check when a stored preference string equals today's date
 * in the default locale format. It downloads the whole response, parses it with the DOM parser,
 * reads four elements and compares the first with this package's versionCode. On a mismatch it
 * prepares a Looper on the running thread, shows a dialog that cannot be cancelled, wires the
 * buttons to DownloadClickListener and DialogClickListener, and blocks in Looper.loop.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import app.startup.R;
import app.startup.StringDecoder;
import app.startup.WebActivity;

import app.ui.DialogClickListener;
import app.web.DownloadClickListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable {
    public final boolean forceCheck;
    public final WebActivity context;
    public final String updateUrl;

    public UpdateChecker(boolean forceCheck, WebActivity context, String updateUrl) {
        this.forceCheck = forceCheck;
        this.context = context;
        this.updateUrl = updateUrl;
        emptyString();
    }

    /**
     * Works the same way as ConfirmClickListener.decodeString: any exception while decoding or
     * splitting returns the argument unchanged.
     */
    public static String decodeString(String str) {
        String part;
        try {
            String decoded = new String(Base64.decode(str, 0));
            emptyString();
            part = decoded.split("")[1];
        } catch (Exception e) {
            emptyString();
            return str;
        }
        emptyString();
        noOp("\\'", "\\'");
        emptyString();
        noOp("'", "'");
        String unescaped = part.replace("\\'", "'");
        emptyString();
        noOp("", "");
        emptyString();
        String withNewlines = unescaped.replace("", "\n");
        emptyString();
        emptyString();
        String result = withNewlines.replace("", "");
        emptyString();
        return result;
    }

    public static String emptyString() {
        return "";
    }

    public static void noOp(String one, String two) {
    }

    // Fetches the update description and shows a dialog when the version code differs
    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        emptyString();
        // Once-a-day gate: the check goes ahead when forceCheck is set or the stored value differs
        // from today's formatted date. A missing key yields "", which never equals a formatted
        // date.
        if (!this.forceCheck) {
            emptyString();
            noOp("", "");
            SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.decodeSegment(decodeString("")), Context.MODE_PRIVATE);
            emptyString();
            noOp("", "");
            if (sharedPreferences.getString(StringDecoder.decodeSegment(decodeString("")), "").equals(DateFormat.getDateInstance().format(new Date()))) {
                emptyString();
                return;
            }
        }
        String url = this.updateUrl;
        // A failure while connecting or reading jumps out of the labelled block with response
        // still "".
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String response = "";
        download:
        {
            // Reads in 1024-byte chunks until read returns -1, and copies only the bytes actually
            // read on each pass.
            try (InputStream inputStream = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                break download;
            }
            // toString decodes the bytes with the platform default charset.
            response = byteArrayOutputStream.toString();
            emptyString();
            // When the response begins with the decoded prefix, exactly one leading character is
            // stripped before parsing.
            if (response.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                response = response.substring(1);
            }
        }
        emptyString();
        String versionTag = StringDecoder.decodeSegment(decodeString(""));
        // Parsing happens only when the raw text contains the version tag name. Otherwise run
        // returns without showing anything.
        if (response.contains(versionTag)) {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(response));
                Document document = documentBuilder.parse(inputSource);
                // Each lookup takes the first matching element. A missing element makes item(0)
                // return null, and the resulting NullPointerException is caught below, so no
                // dialog appears.
                String latestVersion = document.getElementsByTagName(versionTag).item(0).getTextContent().trim();
                emptyString();
                String updateFlag = document.getElementsByTagName(StringDecoder.decodeSegment(decodeString("")))
                        .item(0).getTextContent().toLowerCase().trim();
                emptyString();
                String updateMessage = document.getElementsByTagName(StringDecoder.decodeSegment(decodeString("")))
                        .item(0).getTextContent().trim();
                emptyString();
                noOp("", "");
                String downloadUrl = document.getElementsByTagName(StringDecoder.decodeSegment(decodeString("")))
                        .item(0).getTextContent().trim();
                StringBuilder versionBuilder = new StringBuilder().append("");
                // versionCode stays 0 if the package lookup throws, so "0" is then compared with
                // the remote value. For example, installed 12 against remote "13" shows the
                // dialog, and so does any other unequal text, including a lower number.
                long versionCode = 0L;
                try {
                    versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                }
                if (!versionBuilder.append(versionCode).toString().equals(latestVersion)) {
                    // Looper.prepare lets the AlertDialog be built on this worker thread. It
                    // throws if the thread already has a Looper, and the catch below absorbs that.
                    Looper.prepare();
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    emptyString();
                    noOp("", "");
                    alertDialog.setTitle(StringDecoder.decodeSegment(decodeString("")));
                    emptyString();
                    alertDialog.setMessage(StringDecoder.decodeSegment(decodeString("")) + updateMessage);
                    // OK passes this runner and the download URL to DownloadClickListener. Cancel
                    // passes the lowercased update flag to DialogClickListener.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DownloadClickListener(this, downloadUrl, 1));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogClickListener(2, updateFlag));
                    // Back cannot cancel the dialog and SearchKeyListener consumes the search key,
                    // so only the two buttons close it.
                    alertDialog.setCancelable(false);
                    alertDialog.setOnKeyListener(new SearchKeyListener(0));
                    alertDialog.show();
                    // Blocks this thread to dispatch the dialog's events, and returns only if the
                    // looper is quit.
                    Looper.loop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emptyString();
    }
}
