/*
 * Lets the user pick an image, copies it into the app cache and starts a background scan of that
 * copy. The result comes back as a message to a main-thread handler, which writes it into the
 * result text. The handler is passed inside the ScanRequest so that the scanning thread can report
 * back.
 */
package app.startup.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.file.TaskRunnable;
import app.startup.R;
import app.startup.ui.activity.ScanRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

// The scan screen: decodes a QR code from an image the user picks
public class CameraActivity extends Activity {
    public TextView resultView;
    /**
     * Bound to the main looper, so the text is set on the UI thread whatever thread sends the
     * message. Code 101 carries the decoded text as obj; any other code shows the not-found
     * string.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 101) {
            resultView.setText((String) message.obj);
        } else {
            resultView.setText(R.string.no_code_found);
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        resultView = findViewById(R.id.scan_result);
        findViewById(R.id.pick_image).setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests and cancelled picks return here, so no scan starts for them.
        if (requestCode != 1 || resultCode != RESULT_OK) {
            return;
        }
        String path = "";
        if (data != null && data.getData() != null) {
            // The picked uri is copied into one fixed cache file, overwritten on each pick,
            // because ScanRequest carries a file path rather than a uri.
            File copy = new File(getCacheDir(), "scan");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 FileOutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                path = copy.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The path stays empty when no uri came back or the copy threw, and the scan thread is
        // started anyway.
        new Thread(new TaskRunnable(12, new ScanRequest(path, handler))).start();
    }
}
