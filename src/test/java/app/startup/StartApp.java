/*
 * Builds the chosen activity from an intent made from system properties and runs the main looper
 * for 4 s so the startup countdown finishes. It then walks the decor view tree, printing visible
 * texts and page URLs, and draws the whole window into a PNG.
 */
package app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one screen as Android does (see the README): -Dactivity=WebActivity|MainActivity|FileChooserActivity,
 * -Durl=start URL (the launching intent's data), -Dbrowser=x5|system. Prints what the screen shows and saves
 * target/<activity>.png. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "WebActivity");
        // With no properties set, WebActivity is started with the asset-relative page
        // webpage/fileChooser.html.
        String url = System.getProperty("url", "webpage/fileChooser.html");
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse(url))
                .putExtra("x5", !"system".equals(System.getProperty("browser")));
        // The name is resolved inside app.startup: an unknown name throws ClassNotFoundException,
        // and a class that isn't an Activity throws ClassCastException from asSubclass.
        Class<? extends Activity> type = Class.forName("app.startup." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Four seconds covers the 3.5 s that WebActivityTest waits before the start URL is loaded.
        Screens.idle(4000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + name);
        show(root);
        // The @Config qualifiers fix the window at 360x640 dp at xhdpi, and native graphics mode
        // makes draw produce real pixels, so the bitmap matches that layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory doesn't exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name + ".png");
    }

    // Prints the texts and the pages of the views on screen
    static void show(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && (view instanceof android.widget.EditText || ((TextView) view).getText().length() > 0)) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are visited depth-first in their index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
