/*
 * Checks WebActivity's download flow. The engine's DownloadListener hands a URL to
 * DownloadPromptTask, which shows a ConfirmDialog with a derived file name. Confirming downloads
 * into the app's external Downloads directory while overlayView is shown, after which an
 * AlertDialog offers to open the file through a content Uri. Because this work runs off the main
 * thread, the checks use Screens' loopback server and waitFor, and they also cover name shortening
 * and stopping a running download.
 */
package app.ui;

import static app.startup.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;

import app.startup.R;
import app.startup.WebActivity;
import app.ui2.AppUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    WebActivity a;

    /**
     * The listener is read from the shadow of whichever engine the activity uses.
     */
    DownloadListener listener() {
        android.webkit.WebView engine = engine(a);
        return shadowOf(engine).getDownloadListener();
    }

    String prompt() {
        // Returns null when no dialog has been shown since the last reset; the cast fails if the
        // latest dialog isn't a ConfirmDialog.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void downloadLinkIsPromptedSavedAndOffered() throws Exception {
        // The server names the file report.pdf through Content-Disposition, and the prompt shows
        // that name instead of the URL path "/get".
        HttpServer server = serve("%PDF-data".getBytes(), "report.pdf");
        for (boolean x5 : new boolean[]{true, false}) {
            a = start(x5, "http://127.0.0.1:1/home");
            // Storage permission must be granted, or no prompt appears, as promptDerivesShortNames
            // shows.
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A distinct query is used for each engine, and the length 9 matches the 9-byte body
            // "%PDF-data".
            listener().onDownloadStart(url(server, "/get?id=" + x5), "agent", "", "application/pdf", 9);
            // The prompt appears asynchronously, so the check waits for it.
            waitFor(() -> prompt() != null);
            assertEquals(a.getString(R.string.download_prompt, "report.pdf"), prompt());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            // The overlay stays visible while the file downloads and is gone once it is done.
            assertEquals(View.VISIBLE, a.overlayView.getVisibility());
            waitFor(() -> a.overlayView.getVisibility() == View.GONE);
            File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
            assertEquals("%PDF-data", new String(Files.readAllBytes(file.toPath())));
            // The positive button of the finished dialog starts a viewer with a content Uri and
            // the given mime type.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals("content", open.getData().getScheme());
            assertEquals("application/pdf", open.getType());
            // The file is deleted and the dialogs are reset so the next round sees its own prompt
            // and writes a fresh file.
            assertTrue(file.delete());
            ShadowDialog.reset();
        }
        server.stop(0);
        // With the server stopped, a download from a dead address ends in the download_failed
        // toast.
        listener().onDownloadStart("http://127.0.0.1:1/gone", "agent", "", "", 0);
        waitFor(() -> a.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void promptDerivesShortNames() {
        a = start(false, null);
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission denied, no prompt appears.
        new DownloadPromptTask(a, a, "http://127.0.0.1/f/photo.jpg?size=2").run();
        assertNull(prompt());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Expected names for each URL: a plain path keeps its last segment without the query, and
        // a path with no extension gets 26 hex characters plus the extension found in the query. A
        // 40-character base name is cut to 26 while keeping .mp4, and a 50-character
        // Content-Disposition name shows as ".." followed by 40 characters.
        String[][] cases = {
                {"http://127.0.0.1/f/photo.jpg?size=2", "photo.jpg"},
                {"http://127.0.0.1/get?f=a.png", "[0-9a-f]{26}\\.png"},
                {"http://127.0.0.1/f/" + "n".repeat(40) + ".mp4", "n{26}\\.mp4"},
                {"http://127.0.0.1/long", "\\.\\.x{40}"}};
        // Records a Content-Disposition value for the last URL, which the prompt then uses for its
        // name.
        AppUtils.putParam(cases[3][0], "attachment; filename=" + "x".repeat(50));
        for (String[] c : cases) {
            new DownloadPromptTask(a, a, c[0]).run();
            String message = prompt();
            // The template filled with "" gives the prefix plus suffix length, so this cut relies
            // on the format placing exactly one character after the name.
            String name = message.substring(a.getString(R.string.download_prompt, "").length() - 1, message.length() - 1);
            assertTrue(message, name.matches(c[1]));
        }
    }

    @Test
    public void stopEndsRunningDownload() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler promises 1000 bytes but sends 10 every 50 ms for about 5 s, so the
            // download is still running when it is stopped; write errors after the client
            // disconnects are swallowed.
            exchange.sendResponseHeaders(200, 1000);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 100; i++, Thread.sleep(50)) {
                    out.write(new byte[10]);
                    out.flush();
                }
            } catch (Exception stopped) {
            }
        });
        server.start();
        a = start(false, null);
        // Calling DialogClickListener directly starts the download without a prompt, and the left
        // button stays disabled while it runs.
        new DialogClickListener(0, new DownloadPromptTask(a, a, url(server, "/slow.bin"))).onClick(new android.app.Dialog(a), 0);
        assertFalse(a.leftButton.isEnabled());
        // Waiting for FileStore to hold an open connection makes sure the stop hits a running
        // transfer.
        waitFor(() -> app.file.FileStore.connection != null);
        // The center button stops the download and the left button comes back once it has ended.
        // The right button then hides the overlay, leaving no toast and no partial file.
        a.centerButton.performClick();
        waitFor(() -> a.leftButton.isEnabled());
        a.rightButton.performClick();
        assertEquals(View.GONE, a.overlayView.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "slow.bin").exists());
        server.stop(0);
    }
}
