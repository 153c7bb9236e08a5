/*
 * Shared helpers for the screen checks. start launches WebActivity with a MAIN intent whose data
 * is the start URL and whose "x5" extra picks the engine, and engine and loaded find whichever
 * WebView is in use. idle and waitFor advance Robolectric's paused main looper, and serve and url
 * run a loopback HTTP server for download flows.
 */
package app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

// Starts the browser screen as the launcher does and reads what its engine loaded
public final class Screens {
    public static WebActivity start(boolean x5, String url) {
        // Resets the static toast field before every start, so each screen begins with it empty.
        app.ui2.DeviceInfo.toast = null;
        // A null url leaves the intent with no data at all.
        Intent intent = new Intent(Intent.ACTION_MAIN, url == null ? null : Uri.parse(url)).putExtra("x5", x5);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    public static WebView engine(WebActivity a) {
        // When x5Browser exists its view is the engine; otherwise the system WebView is used.
        return a.x5Browser != null ? (WebView) a.x5Browser.getView() : a.systemBrowser;
    }

    public static String loaded(WebActivity a) {
        return shadowOf(engine(a)).getLastLoadedUrl();
    }

    public static void idle(long ms) {
        // Posted and delayed work on the paused main looper runs only when time is advanced here;
        // for example, idle(3500) runs everything due within 3.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Runs the main looper until the condition holds (work on other threads posts back to it)
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each pass, so it returns at once if the condition already
        // holds. Otherwise it sleeps 10 ms of real time and advances the looper 10 ms per pass,
        // and fails after 10 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(10);
        }
    }

    /**
     * Static and never reset here, so it counts requests to every server made by serve across all
     * tests.
     */
    public static final AtomicInteger hits = new AtomicInteger();

    // An HTTP server on 127.0.0.1 that answers every path with the body, naming it when a name is given
    public static HttpServer serve(byte[] body, String fileName) throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            if (fileName != null) {
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            }
            // A HEAD request gets headers only, because a length of -1 tells the server to send no
            // body.
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
