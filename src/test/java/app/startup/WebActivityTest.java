/*
 * Robolectric checks of WebActivity, most of them run once with each engine (x5 true and false)
 * through the Screens helpers. They cover the startup countdown before the start URL, the address
 * bar, toolbar and back-key navigation, the exit dialog, the notice with agree and retry, the
 * banner, and scanning with and without a camera. Several checks flip static flags such as
 * StartupApplication.debugEnabled, AppConfig.busy and Analytics.started to reach the different
 * branches.
 */
package app.startup;

import static app.startup.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;

import analytics.Analytics;
import app.startup.camera.activity.CameraActivity;
import app.ui.RetryClickListener;
import app.ui2.AppUtils;
import app.ui2.SharedPrefsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Shadow WebViews only record loaded URLs, so this address is never fetched.
     */
    static final String HOME = "http://127.0.0.1:1/home-page";

    @Test
    public void startCountsDownThenLoadsStartUrl() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebActivity a = start(x5, x5 ? HOME : "webpage/fileChooser.html");
            assertTrue(a.statusView.getText().toString().matches("[0-3]"));
            assertNull(loaded(a));
            idle(3500);
            assertEquals(x5 ? HOME : "file:///android_asset/webpage/fileChooser.html", loaded(a));
            assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
            // AppUtils.counter ends up equal to the screen width in pixels.
            assertEquals(a.getResources().getDisplayMetrics().widthPixels, AppUtils.counter);
            // Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE and 1 is SCREEN_ORIENTATION_PORTRAIT;
            // with debugEnabled the screen turns portrait within 2 s.
            assertEquals(0, a.getRequestedOrientation());
        }
        StartupApplication.debugEnabled = true;
        WebActivity a = start(true, HOME);
        idle(2000);
        assertEquals(1, a.getRequestedOrientation());
        // The flag is reset so later tests start in the default mode.
        StartupApplication.debugEnabled = false;
    }

    @Test
    public void addressBarLoadsTypedUrlAndShowsShortTitle() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebActivity a = start(x5, HOME);
            idle(3500);
            // Pressing Enter on an empty address loads the home URL.
            a.urlInput.setText("");
            a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(HOME, loaded(a));
            a.urlInput.setText("http://127.0.0.1:1/typed");
            a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals("http://127.0.0.1:1/typed", loaded(a));
            a.findViewById(R.id.reload).requestFocus();
            assertEquals("http://127.0.0...", a.urlInput.getText().toString());
            a.urlInput.requestFocus();
            assertEquals("", a.urlInput.getText().toString());
        }
    }

    @Test
    public void toolbarNavigatesOnlyWhereHistoryAllows() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebActivity a = start(x5, HOME);
            idle(3500);
            // With no history, back is disabled and clicking it doesn't reach the engine.
            click(a, R.id.back);
            assertFalse(a.backButton.isEnabled());
            assertEquals(0, shadowOf(engine(a)).getGoBackInvocations());
            // The first back press only shows the double-tap toast, and the second one finishes
            // the activity.
            a.onBackPressed();
            assertEquals(a.getString(R.string.doubletaptoexit), ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            a.onBackPressed();
            assertTrue(a.isFinishing());
            // Two history entries plus the page-load callbacks enable the back button; back and
            // forward then move the engine's current URL between them.
            shadowOf(engine(a)).pushEntryToHistory(HOME);
            shadowOf(engine(a)).pushEntryToHistory("http://127.0.0.1:1/second");
            shadowOf(engine(a)).performSuccessfulPageLoadClientCallbacks();
            a.loadUrl("http://127.0.0.1:1/second");
            idle(10);
            assertTrue(a.backButton.isEnabled());
            click(a, R.id.back);
            assertEquals(HOME, engine(a).getUrl());
            click(a, R.id.forward);
            assertEquals("http://127.0.0.1:1/second", engine(a).getUrl());
            click(a, R.id.reload);
            assertEquals(1, shadowOf(engine(a)).getReloadInvocations());
            a.loadUrl("http://127.0.0.1:1/third");
            // Home loads HOME whatever page is current.
            click(a, R.id.home);
            assertEquals(HOME, loaded(a));
            click(a, R.id.landscape);
            assertEquals(0, a.getRequestedOrientation());
            click(a, R.id.portrait);
            assertEquals(1, a.getRequestedOrientation());
        }
        WebActivity a = start(true, HOME);
        // Exit opens a dialog: the negative button closes it and keeps the activity, while the
        // positive button finishes the activity.
        click(a, R.id.exit);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(exit.isShowing() || a.isFinishing());
        click(a, R.id.exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(a.isFinishing());
    }

    @Test
    public void noticeAgreeAndRetryLoadStartPage() {
        // Cleared first so the checks below can see whether agreeing starts analytics.
        Analytics.started = false;
        WebActivity a = start(false, HOME);
        // While AppConfig.busy is set, retry leaves the notice showing and loads nothing. A
        // RetryClickListener built with true then hides the notice and loads HOME.
        app.refresh.AppConfig.busy = true;
        click(a, R.id.retry);
        assertEquals(View.VISIBLE, a.noticeLayout.getVisibility());
        assertNull(loaded(a));
        new RetryClickListener(a, true, 0).onClick(null);
        assertEquals(View.GONE, a.noticeLayout.getVisibility());
        assertEquals(HOME, loaded(a));
        app.refresh.AppConfig.busy = false;
        // When not busy, retry loads the page without starting analytics.
        a = start(true, HOME);
        click(a, R.id.retry);
        assertEquals(HOME, loaded(a));
        assertFalse(Analytics.started);
        a = start(true, HOME);
        // Agree hides the notice, stores one preference, loads HOME and starts analytics.
        click(a, R.id.agree);
        assertEquals(View.GONE, a.noticeLayout.getVisibility());
        assertEquals(1, SharedPrefsCache.table.size());
        assertEquals(HOME, loaded(a));
        assertTrue(Analytics.started);
        Analytics.started = false;
        // With the agreement recorded, a new start skips the notice and starts analytics straight
        // away.
        a = start(true, HOME);
        assertEquals(View.GONE, a.noticeLayout.getVisibility());
        assertTrue(Analytics.started);
    }

    @Test
    public void bannerShowsAndHides() {
        WebActivity a = start(true, HOME);
        // Both show_banner and details open the banner and load the asset root; loading
        // about:blank first makes sure the check sees a fresh load.
        for (int button : new int[]{R.id.show_banner, R.id.details}) {
            a.defaultWebView.loadUrl("about:blank");
            click(a, button);
            assertEquals(View.VISIBLE, a.bannerLayout.getVisibility());
            assertEquals("file:///android_asset/", shadowOf(a.defaultWebView).getLastLoadedUrl());
            click(a, R.id.banner_close);
            assertEquals(View.GONE, a.bannerLayout.getVisibility());
        }
    }

    @Test
    public void scanAsksForCameraAndOpensScanScreen() {
        WebActivity a = start(true, HOME);
        click(a, R.id.scan);
        // Scan requests a permission and then starts CameraActivity.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        assertTrue(startedCamera(a));
    }

    /**
     * Makes Camera.open throw, so the scan path sees no camera and shows camera_not_found instead
     * of starting the scan screen.
     */
    @Implements(Camera.class)
    public static class NoCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("no camera");
        }
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void scanWithoutCameraToasts() {
        WebActivity a = start(true, HOME);
        click(a, R.id.scan);
        assertFalse(startedCamera(a));
        assertEquals(a.getString(R.string.camera_not_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Drains started intents until one targets CameraActivity, leaving any later ones queued.
     */
    static boolean startedCamera(WebActivity a) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CameraActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    static void click(WebActivity a, int id) {
        a.findViewById(id).performClick();
    }
}
