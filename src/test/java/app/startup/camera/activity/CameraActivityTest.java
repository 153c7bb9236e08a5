/*
 * Checks CameraActivity's pick-image path. A ZXing matrix is drawn into a PNG file, which is
 * returned as the result of the GET_CONTENT request that pick_image starts, and the test then
 * waits for resultView to show either the decoded text or no_code_found. Native graphics mode
 * makes the bitmap pixels and PNG encoding real.
 */
package app.startup.camera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import app.startup.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a freshly set-up activity.
     */
    CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();

    File png(BitMatrix m) throws Exception {
        // Each module becomes an 8x8 block of pixels; for example, a 29-module matrix gives a
        // 232x232 image.
        int s = 8, w = m.getWidth() * s, h = m.getHeight() * s;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) px[y * w + x] = m.get(x / s, y / s) ? 0xFF000000 : 0xFFFFFFFF;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, h);
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f;
    }

    String pick(Intent data) throws Exception {
        // Cleared first so the loop below can detect the new result.
        a.resultView.setText("");
        a.findViewById(R.id.pick_image).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
        long end = System.currentTimeMillis() + 10000;
        // Advances the paused main looper in 10 ms steps so posted work can update resultView;
        // after 10 s it gives up and returns whatever is shown, possibly "".
        while (a.resultView.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return a.resultView.getText().toString();
    }

    Intent uri(File f) { return new Intent().setData(Uri.fromFile(f)); }

    // A picked image holding a QR code shows the encoded text.
    @Test public void decodesPickedQrImage() throws Exception {
        // Passing a width and height of 0 lets ZXing choose the smallest size for the text.
        BitMatrix m = new QRCodeWriter().encode("scan me 42", BarcodeFormat.QR_CODE, 0, 0);
        assertEquals("scan me 42", pick(uri(png(m))));
    }

    // An image with no code, and a pick with no data (empty path), show "no code found".
    @Test public void noCodeFound() throws Exception {
        String none = a.getString(R.string.no_code_found);
        // new BitMatrix(29) is 29x29 with every bit clear, so the image is plain white.
        assertEquals(none, pick(uri(png(new BitMatrix(29)))));
        assertEquals(none, pick(new Intent()));
    }
}
