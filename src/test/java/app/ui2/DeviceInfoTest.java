/*
 * Covers the update check, the registration dialog and the DeviceInfo helpers, mostly on an
 * activity started with the x5 flag on. The update test counts requests to a local server through
 * the hits counter and waits for the shared preferences that the check writes. The other tests go
 * through dialogs, toasts and the shadowed permission state.
 */
package app.ui2;

import static app.startup.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import app.startup.R;
import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.state.ActionListener;
import app.web.DownloadClickListener;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    WebActivity a = start(true, "http://127.0.0.1:1/home");

    @Test
    public void updateCheckRunsOnceADay() throws Exception {
        // The server answers with a version-2 update document, and each activity built from this
        // intent reads the updateUrl extra. hits is reset so the counts below see only these
        // activities.
        HttpServer server = serve("<update><version>2</version></update>".getBytes(), null);
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse("http://127.0.0.1:1/home"))
                .putExtra("updateUrl", url(server, "/update.xml"));
        hits.set(0);
        WebActivity first = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        SharedPreferences prefs = first.getSharedPreferences(StringDecoder.decodeSegment(UpdateChecker.decodeString("")), 0);
        // The check records itself in preferences whose name comes from StringDecoder. Waiting
        // until that file is non-empty means the first check has finished, with exactly one
        // request.
        waitFor(() -> !prefs.getAll().isEmpty());
        assertEquals(1, hits.get());
        // A second activity on the same day sends no request: after 500 ms the count is still 1.
        Robolectric.buildActivity(WebActivity.class, intent).setup();
        Thread.sleep(500);
        assertEquals(1, hits.get());
        server.stop(0);
        // Clicking the listener's button starts an activity that views the apk URL.
        new DownloadClickListener(new UpdateChecker(true, a, null), "http://127.0.0.1:1/app.apk", 1).onClick(null, -1);
        assertEquals("http://127.0.0.1:1/app.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void registrationRefusesEveryCode() {
        a.findViewById(R.id.about).performClick();
        // The about dialog's positive button opens the registration form. Its third and fifth
        // children are the device ID and code fields.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        EditText id = (EditText) form.getChildAt(2);
        EditText code = (EditText) form.getChildAt(4);
        assertEquals(DeviceInfo.getDeviceId(a), id.getText().toString());
        // Clicking the ID field copies its text to the clipboard.
        id.performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A blank code gives the code_empty toast, and any other code gives the code_refused
        // toast. show is called again before the negative button closes the dialog.
        for (String typed : new String[]{" ", "ABCD-1234"}) {
            code.setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            assertEquals(a.getString(typed.isBlank() ? R.string.code_empty : R.string.code_refused), ShadowToast.getTextOfLatestToast());
        }
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deviceUtilities() throws Exception {
        // formatSize scales by 1024 and gives only the number: 2048 is 2, 3 << 20 is 3, 5 << 30 is
        // 5, and 0 gives an empty string.
        assertEquals("", DeviceInfo.formatSize(0));
        assertEquals("512", DeviceInfo.formatSize(512));
        assertEquals("2", DeviceInfo.formatSize(2048));
        assertEquals("3", DeviceInfo.formatSize(3L << 20));
        assertEquals("5", DeviceInfo.formatSize(5L << 30));

        String[] camera = {Manifest.permission.CAMERA};
        shadowOf(a.getApplication()).denyPermissions(camera);
        // hasPermissions is false for a null context, and false when any one permission in the
        // array is missing.
        assertFalse(DeviceInfo.hasPermissions(a, camera) || DeviceInfo.hasPermissions(null, camera));
        ActionListener answer = new ActionListener(1, true);
        // While the permission is denied, requestPermissions sets the listener's result to false
        // and issues a request for it. Once the permission is granted, the same call sets the
        // result to true.
        DeviceInfo.requestPermissions(a, answer, camera);
        assertFalse(answer.result);
        assertArrayEquals(camera, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(camera);
        assertTrue(DeviceInfo.hasPermissions(a, camera));
        assertFalse(DeviceInfo.hasPermissions(a, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));
        DeviceInfo.requestPermissions(a, answer, camera);
        assertTrue(answer.result);
        // Storage permissions are requested as a set of four.
        DeviceInfo.requestStoragePermissions(a);
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);

        // A white status bar gets 8192, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, for dark icons. A dark
        // blue bar clears the flags to 0.
        DeviceInfo.setStatusBarColor(a, Color.WHITE);
        assertEquals(Color.WHITE, a.getWindow().getStatusBarColor());
        assertEquals(8192, a.getWindow().getDecorView().getSystemUiVisibility());
        DeviceInfo.setStatusBarColor(a, Color.rgb(20, 20, 120));
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility());

        DeviceInfo.showToast(a, "one");
        assertEquals("one", ShadowToast.getTextOfLatestToast());
        // With the cached toast cleared, a call from a worker thread must return within the join
        // timeout. The toast shows once the main looper runs.
        DeviceInfo.toast = null;
        Thread worker = new Thread(() -> DeviceInfo.showToast(a, "three"));
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        idle(10);
        assertEquals("three", ShadowToast.getTextOfLatestToast());
        DeviceInfo.showMessage(a, "two");
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        boolean[] ran = {false};
        // getCache returns an executor, and get waits for the submitted task to finish.
        DeviceInfo.getCache().submit(() -> ran[0] = true).get();
        assertTrue(ran[0]);
    }
}
