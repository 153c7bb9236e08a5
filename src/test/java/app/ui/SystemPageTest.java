/*
 * Checks the system-engine side of a WebActivity started with the x5 flag off: the page client's
 * script injection, link routing and SSL handling, the banner view's progress and title, the
 * JsBridge download and debug switch, and the image long-press menu for both engines. The Scripts
 * shadow replaces evaluateJavascript with a recorder, so the test reads which scripts the client
 * ran and in what order. Each test uses the activity built in the field initializer. The menu test
 * also starts an x5 activity and drives the same dialog through the longPress and menu helpers.
 */
package app.ui;

import static app.startup.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.startup.R;
import app.startup.StartupApplication;
import app.startup.WebActivity;
import app.web.JsBridge;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemPageTest.Scripts.class)
public class SystemPageTest {
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * The list is static, so scripts from every WebView land in one list. The first assertion
         * expects it to hold just the two scripts from the first onPageFinished.
         */
        static final List<String> run = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            run.add(script);
        }
    }

    WebActivity a = start(false, "http://127.0.0.1:1/home");

    @Test
    public void pageClientRunsScriptsAndRoutesLinks() {
        WebViewClient client = shadowOf(a.systemBrowser).getWebViewClient();
        // With a startup script set and the default one skipped, a finished page runs the startup
        // script and then an empty one. With no startup script and the default kept, the next
        // finish adds two more entries, four in all.
        config.AppConfig.startupScript = "start()";
        config.AppConfig.skipDefaultScript = true;
        client.onPageFinished(a.systemBrowser, "http://127.0.0.1:1/home");
        assertEquals(List.of("start()", ""), Scripts.run);
        config.AppConfig.startupScript = "";
        config.AppConfig.skipDefaultScript = false;
        client.onPageFinished(a.systemBrowser, "http://127.0.0.1:1/home");
        assertEquals(4, Scripts.run.size());
        // The status view appears when the page finishes and is gone 5000 ms later.
        assertEquals(View.VISIBLE, a.statusView.getVisibility());
        idle(5000);
        assertEquals(View.GONE, a.statusView.getVisibility());

        // An upper-case scheme on the home origin stays in the page. An https URL whose host is in
        // the comma-separated externalHosts also stays and starts nothing. Once the host is
        // dropped from the list, the client returns true and starts an ACTION_VIEW intent for the
        // URL. A mailto link leaves the app even with an empty list.
        assertFalse(client.shouldOverrideUrlLoading(a.systemBrowser, "HTTP://127.0.0.1:1/x"));
        config.AppConfig.externalHosts = "example.org,127.0.0.1";
        assertFalse(client.shouldOverrideUrlLoading(a.systemBrowser, "https://127.0.0.1/y"));
        assertNull(shadowOf(a).getNextStartedActivity());
        config.AppConfig.externalHosts = "example.org";
        assertTrue(client.shouldOverrideUrlLoading(a.systemBrowser, "https://127.0.0.1/y"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://127.0.0.1/y", browser.getDataString());
        config.AppConfig.externalHosts = "";
        assertTrue(client.shouldOverrideUrlLoading(a.systemBrowser, "mailto:me@127.0.0.1"));
        assertEquals("mailto:me@127.0.0.1", shadowOf(a).getNextStartedActivity().getDataString());

        // The handler is an anonymous SslErrorHandler that only records cancel. The client is
        // called with a null error, and the test expects it to cancel the load.
        boolean[] cancelled = {false};
        client.onReceivedSslError(a.systemBrowser, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void bannerTabShowsProgressAndTitle() {
        WebView banner = a.defaultWebView;
        WebViewClient client = shadowOf(banner).getWebViewClient();
        View bar = a.findViewById(R.id.banner_progress);
        // Starting a load copies the URL into urlInput and shows the banner progress bar. The bar
        // reaches 95 after 500 ms of idle time while the page has not finished.
        client.onPageStarted(banner, "http://127.0.0.1:1/banner", null);
        assertEquals("http://127.0.0.1:1/banner", a.urlInput.getText().toString());
        assertFalse(client.shouldOverrideUrlLoading(banner, "http://127.0.0.1:1/next"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(500);
        assertEquals(95, ((android.widget.ProgressBar) bar).getProgress());
        // A null from shouldInterceptRequest leaves the request to the engine. Finishing the page
        // hides the bar, shows the banner and replaces the URL text with the page title.
        assertNull(client.shouldInterceptRequest(banner, "http://127.0.0.1:1/next"));
        banner.loadUrl("http://127.0.0.1:1/next");
        client.onPageFinished(banner, "http://127.0.0.1:1/next");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(banner.getTitle(), a.urlInput.getText().toString());
    }

    @Test
    public void pageBridgeSavesDataUrlAndSetsDebug() {
        JsBridge bridge = (JsBridge) shadowOf(a.defaultWebView).getJavascriptInterface("app");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The save reports through a toast once 10 ms of idle time has run. The toast is saved_to
        // formatted with the path. Formatting it with an empty argument gives the prefix, so the
        // rest of the text is the file path, which is deleted afterwards.
        bridge.down("data:image/png;base64,iVBORw0KGgo=", "pic.png");
        idle(10);
        String saved = ShadowToast.getTextOfLatestToast().toString();
        String prefix = a.getString(R.string.saved_to, "");
        assertTrue(saved.startsWith(prefix));
        File file = new File(saved.substring(prefix.length()));
        assertTrue(file.delete());
        // getSource with "true" or "false" sets StartupApplication.debugEnabled to match.
        bridge.getSource("true");
        assertTrue(StartupApplication.debugEnabled);
        bridge.getSource("false");
        assertFalse(StartupApplication.debugEnabled);
    }

    @Test
    public void imageLongPressMenuRunsItsActions() throws Exception {
        for (boolean x5 : new boolean[]{false, true}) {
            // The first pass reuses the field's system-engine activity and the second starts an x5
            // one. The image URL differs per pass, so the clipboard and intent checks compare
            // against that pass's URL.
            WebActivity a = x5 ? start(true, "http://127.0.0.1:1/home") : this.a;
            String image = "http://127.0.0.1:1/" + x5 + ".png";
            shadowOf(engine(a)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With storage permission denied, the long press is not handled. With permission
            // granted and the menu switched off, the press is handled but shows no dialog.
            assertFalse(longPress(a));
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            app.config.AppConfig.longPressMenuEnabled = false;
            ShadowAlertDialog.reset();
            assertTrue(longPress(a));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            app.config.AppConfig.longPressMenuEnabled = true;

            menu(a, 1);
            ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            // Item 1 copies the image URL to the clipboard, and the copy is awaited with waitFor.
            // The loop then drains every queued started activity, so the next peek sees only the
            // one from item 2, a view of the image URL.
            waitFor(() -> clipboard.hasPrimaryClip() && image.equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
            while (shadowOf(a).getNextStartedActivity() != null) ;
            menu(a, 2);
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(image, shadowOf(a).getNextStartedActivity().getDataString());
            // Item 0 saves the image. The hit result now has type 8, SRC_IMAGE_ANCHOR_TYPE, and
            // points at a local server serving three bytes. The file lands as b.png in the
            // external pictures directory, and its path appears in the toast.
            HttpServer server = serve(new byte[]{1, 2, 3}, null);
            shadowOf(engine(a)).setHitTestResult(ShadowWebView.createHitTestResult(8, url(server, "/b.png")));
            ShadowToast.reset();
            menu(a, 0);
            File saved = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "b.png");
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(a.getString(R.string.saved_to, saved.getPath()), ShadowToast.getTextOfLatestToast());
            assertEquals(3, saved.length());
            server.stop(0);
            // Item 3 dismisses the dialog. An ANCHOR_TYPE hit is not an image, so the long press
            // returns false.
            menu(a, 3);
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            shadowOf(engine(a)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, image));
            assertFalse(longPress(a));
        }
    }

    static boolean longPress(WebActivity a) {
        return shadowOf(engine(a)).getOnLongClickListener().onLongClick(engine(a));
    }

    /**
     * Long-presses the engine, checks that the dialog has four entries and the image title, then
     * clicks the given item. Callers pass 0 to 3.
     */
    static void menu(WebActivity a, int item) {
        assertTrue(longPress(a));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, dialog.getListView().getCount());
        assertEquals(a.getString(R.string.image), shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(item);
    }
}
