/*
 * Robolectric checks of two screens built on bundled web pages. MainActivity loads
 * fullscreenVideo.html into a translucent window with a JavaScriptBridge registered on its engine.
 * FileChooserActivity loads fileChooser.html, and its WebChromeHandler answers the page's file
 * requests through a system chooser. Each check builds the activity with setup(), takes the real
 * WebView from the wrapper's getView and inspects it through its shadow.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.webkit.WebView;

import app.ui.WebChromeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import support.JavaScriptBridge;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @Test
    public void mainActivityShowsVideoPageWithBridge() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView engine = (WebView) m.webView.getView();
        assertEquals("file:///android_asset/webpage/fullscreenVideo.html", shadowOf(engine).getLastLoadedUrl());
        // The asset itself is read as well, so the check also fails if the packaged page has no
        // video element.
        assertTrue(new String(m.getAssets().open("webpage/fullscreenVideo.html").readAllBytes()).contains("<video"));
        assertEquals(PixelFormat.TRANSLUCENT, m.getWindow().getAttributes().format);
        // The shadow keeps registered JavaScript interfaces in a private map that can only be read
        // by reflection; next() throws if no bridge was registered.
        Map<?, ?> bridges = ReflectionHelpers.getField(shadowOf(engine), "javascriptInterfaces");
        assertTrue(bridges.values().iterator().next() instanceof JavaScriptBridge);
    }

    @Test
    public void fileChooserAnswersThePageOnce() throws Exception {
        ActivityController<FileChooserActivity> controller = Robolectric.buildActivity(FileChooserActivity.class).setup();
        FileChooserActivity f = controller.get();
        WebView engine = (WebView) f.webView.getView();
        assertEquals("file:///android_asset/webpage/fileChooser.html", shadowOf(engine).getLastLoadedUrl());
        assertTrue(new String(f.getAssets().open("webpage/fileChooser.html").readAllBytes()).contains("type=\"file\""));
        WebChromeHandler handler = (WebChromeHandler) f.webView.getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        Uri picked = Uri.parse("content://files/7");
        // Three rounds are run. A cancel with no data yields null, OK with a picked Uri yields an
        // array holding it, and OK with no data yields a one-element array holding null.
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_OK};
        Intent[] answers = {null, new Intent().setData(picked), null};
        for (int round = 0; round < 3; round++) {
            // Returning true tells WebView that the callback will be answered, and got::add
            // records each answer in order.
            assertTrue(handler.onShowFileChooser(f.webView, got::add, null));
            // The handler starts a chooser whose EXTRA_INTENT is a GET_CONTENT request for any
            // openable type.
            Intent chooser = shadowOf(f).getNextStartedActivityForResult().intent;
            Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("*/*", pick.getType());
            assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
            shadowOf(f).receiveResult(chooser, results[round], answers[round]);
            // A second result for the same chooser must not reach the callback again; the size of
            // 3 after three rounds shows that each request is answered only once.
            shadowOf(f).receiveResult(chooser, Activity.RESULT_OK, answers[round]);
        }
        assertEquals(3, got.size());
        assertNull(got.get(0));
        assertArrayEquals(new Uri[]{picked}, got.get(1));
        assertArrayEquals(new Uri[]{null}, got.get(2));
        // Destroying the activity must also destroy its engine.
        controller.destroy();
        assertTrue(shadowOf(engine).wasDestroyCalled());
    }
}
