/*
 * Drives the x5 engine's BrowserChromeClient on an activity started with the x5 flag on: JS alert
 * and confirm dialogs, geolocation and permission prompts, progress display, fullscreen custom
 * views, the file chooser and the JsBridge2 bridge. The fields build a fresh activity per test and
 * take the chrome client from its x5 browser, along with the ProgressHolderAlt it drives. answers
 * records, in order, what each callback or JsResult received. The dialog helpers read the latest
 * ConfirmDialog, so each step checks the dialog that the last call opened.
 */
package app.web;

import static app.startup.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.config.AppConfig;
import app.event.EventDispatcher;
import app.startup.R;
import app.startup.StartupApplication;
import app.startup.WebActivity;
import app.ui.ConfirmDialog;
import app.ui2.Holder;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class X5PageTest {
    WebActivity a = start(true, "http://127.0.0.1:1/home");
    BrowserChromeClient client = (BrowserChromeClient) a.x5Browser.getWebChromeClient();
    ProgressHolderAlt page = client.host;
    List<String> answers = new ArrayList<>();

    ConfirmDialog dialog() {
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * A JsResult that logs each answer to answers, so the order of confirm and cancel can be
     * asserted.
     */
    JsResult result() {
        return new JsResult() {
            public void cancel() { answers.add("cancel"); }
            public void confirm() { answers.add("confirm"); }
        };
    }

    @Test
    public void alertAndConfirmAnswerThePage() {
        // An alert opens a notice dialog whose negative button reads ok and confirms the result.
        assertTrue(client.onJsAlert(a.x5Browser, "u", "hello", result()));
        assertEquals(a.getString(R.string.notice), text(R.id.dialog_title));
        assertEquals("hello", text(R.id.dialog_message));
        assertEquals(a.getString(R.string.ok), text(R.id.dialog_negative));
        dialog().findViewById(R.id.dialog_negative).performClick();
        // The confirm dialog labels its positive button cancel, and clicking it cancels. Both
        // calls return true, and the two answers arrive as confirm then cancel.
        assertTrue(client.onJsConfirm(a.x5Browser, "u", "sure?", result()));
        assertEquals(a.getString(R.string.confirm), text(R.id.dialog_title));
        assertEquals(a.getString(R.string.cancel), text(R.id.dialog_positive));
        dialog().findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(List.of("confirm", "cancel"), answers);
    }

    @Test
    public void geolocationAndPermissionRequests() {
        a.x5Browser.loadUrl("http://127.0.0.1:1/geo");
        // The prompt's message names the origin host. The positive button answers allow and the
        // negative one adds nothing, so a single entry follows. Both buttons close the dialog.
        for (int button : new int[]{R.id.dialog_positive, R.id.dialog_negative}) {
            client.onGeolocationPermissionsShowPrompt("http://127.0.0.1:1", (o, allow, keep) -> answers.add(o + allow));
            assertTrue(text(R.id.dialog_message).contains("127.0.0.1"));
            dialog().findViewById(button).performClick();
            assertFalse(dialog().isShowing());
        }
        assertEquals(List.of("http://127.0.0.1:1true"), answers);
        // The camera request is granted after 10 ms of idle time, so answers.get(1) holds the
        // granted resource.
        client.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return new String[]{"camera"}; }
            public void grant(String[] r) { answers.add(r[0]); }
            public void deny() { answers.add("deny"); }
        });
        idle(10);
        assertEquals("camera", answers.get(1));
    }

    @Test
    public void progressCountdownAndTitle() {
        // The engine's WebViewClient starts each load. Two loads in a row show the bar goes
        // through the same steps each time.
        android.webkit.WebViewClient engineClient = shadowOf(engine(a)).getWebViewClient();
        assertEquals(View.GONE, page.progressBar.getVisibility());
        for (int load = 0; load < 2; load++) {
            engineClient.onPageStarted(engine(a), "http://127.0.0.1:1/home", null);
            assertEquals(View.VISIBLE, page.progressBar.getVisibility());
            // After progress 30 and 500 ms, the bar reads 95 and is still shown. Progress 50 hides
            // it, and 200 ms later it reads 100.
            client.onProgressChanged(a.x5Browser, 30);
            idle(500);
            assertEquals(View.VISIBLE, page.progressBar.getVisibility());
            assertEquals(95, page.progressBar.getProgress());
            client.onProgressChanged(a.x5Browser, 50);
            assertEquals(View.GONE, page.progressBar.getVisibility());
            idle(200);
            assertEquals(100, page.progressBar.getProgress());
        }
        // A hidden browser stays hidden at progress 59 and is shown at 60.
        a.x5Browser.setVisibility(View.GONE);
        client.onProgressChanged(a.x5Browser, 59);
        assertEquals(View.GONE, a.x5Browser.getVisibility());
        client.onProgressChanged(a.x5Browser, 60);
        assertEquals(View.VISIBLE, a.x5Browser.getVisibility());
        // After onPageFinished, the status view is still visible at 4900 ms and gone at 5000 ms.
        engineClient.onPageFinished(engine(a), "http://127.0.0.1:1/home");
        idle(4900);
        assertEquals(View.VISIBLE, a.statusView.getVisibility());
        idle(100);
        assertEquals(View.GONE, a.statusView.getVisibility());
        client.onReceivedTitle(a.x5Browser, "Page title");
        assertEquals("Page title", a.urlInput.getText().toString());
    }

    @Test
    public void fullscreenVideo() {
        Object[] event = {null};
        // The subscriber keeps the last event posted, which is read back as a Holder.
        EventDispatcher.getInstance().subscribers.add(e -> event[0] = e);
        AppConfig.showPopup = true;
        View video = new View(a);
        // Showing a custom view posts a Holder event and sets customViewShown. It also makes the
        // window fullscreen, hides the browser and adds the view to the decor view. A popup
        // appears and is gone after 3100 ms.
        client.onShowCustomView(video, () -> answers.add("first"));
        assertEquals(332341, ((Holder) event[0]).type);
        assertTrue(StartupApplication.customViewShown);
        assertTrue(fullscreen());
        assertEquals(View.GONE, a.x5Browser.getVisibility());
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertTrue(a.popupWindow.isShowing());
        idle(3100);
        assertFalse(a.popupWindow.isShowing());
        // A second view shown while one is up is refused at once through its own callback. Hiding
        // then removes the first view, shows the browser, clears fullscreen and calls the first
        // callback.
        client.onShowCustomView(new View(a), () -> answers.add("second"));
        assertEquals(List.of("second"), answers);
        client.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, a.x5Browser.getVisibility());
        assertFalse(fullscreen());
        assertEquals(List.of("second", "first"), answers);
        // With AppConfig.fullscreen set, a new view is refused immediately as well.
        AppConfig.fullscreen = true;
        client.onShowCustomView(new View(a), () -> answers.add("refused"));
        assertEquals("refused", answers.get(2));
        AppConfig.fullscreen = AppConfig.showPopup = false;
        // Each call returns the same loading view instance.
        View loading = client.getVideoLoadingProgressView();
        assertSame(loading, client.getVideoLoadingProgressView());
    }

    boolean fullscreen() {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void fileInputGetsThePickedFileOnce() {
        List<Object> got = new ArrayList<>();
        // onShowFileChooser starts a chooser for a result. A second delivery of the same result
        // does not reach the callback again, which received one Uri array.
        assertTrue(client.onShowFileChooser(a.x5Browser, got::add, null));
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://files/1");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, got.size());
        assertArrayEquals(new Uri[]{picked}, (Uri[]) got.get(0));
        // The openFileChooser path delivers null when the picker is cancelled.
        client.openFileChooser(got::add, "*/*", null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertNull(got.get(1));
    }

    @Test
    public void pageBridgeSavesAndSetsDebugMode() {
        // JsBridge2 is registered as app on the engine view. down saves the data URL and reports
        // the path in a toast, the same way the system bridge does.
        JsBridge2 bridge = (JsBridge2) shadowOf((android.webkit.WebView) a.x5Browser.getView()).getJavascriptInterface("app");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.down("data:image/png;base64,iVBORw0KGgo=", "x5.png");
        idle(10);
        String prefix = a.getString(R.string.saved_to, "");
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved.startsWith(prefix));
        assertTrue(new File(saved.substring(prefix.length())).delete());
        bridge.getSource("true");
        assertTrue(StartupApplication.debugMode);
        // debugMode is static, so it is reset for later tests.
        StartupApplication.debugMode = false;
    }
}
