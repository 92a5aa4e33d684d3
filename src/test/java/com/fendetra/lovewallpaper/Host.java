/*
 * Supplies what the tests need from outside the app: a surface that renders into a bitmap, a
 * started download service whose binder answers binding requests, a local HTTP server that can
 * stall mid-body, and a polling wait that keeps the main looper running. Tests combine them, for
 * example serve, then startManageService, then waitFor on a broadcast.
 */
package com.fendetra.lovewallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;

import com.fendetra.lovewallpaper.app.ManageService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the Android host does for the app under Robolectric: surfaces, services, a web server. */
public class Host {

    /** A surface whose canvas draws into a bitmap of the screen's size. */
    public static class BitmapSurface implements SurfaceHolder {
        public final Bitmap bitmap;

        public BitmapSurface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * Each lock hands out a new Canvas over the same bitmap, so every frame lands in bitmap
         * and posting has nothing left to do.
         */
        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        public Surface getSurface() { return null; }
    }

    /** Creates and starts ManageService, and hands its binder to every bindService. */
    public static ManageService startManageService() {
        // Each call builds a new service instance, which is how a test simulates a restart;
        // startCommand passes flags 0 and start id 1.
        ManageService service = Robolectric.buildService(ManageService.class).create().startCommand(0, 1).get();
        IBinder binder = service.onBind(null);
        // Registers the binder for this component, so any bindService naming ManageService is
        // answered with it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ManageService.class), binder);
        return service;
    }

    /** Serves body at every path; a non-null gate holds the second half back until it opens. */
    public static HttpServer serve(int port, byte[] body, CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // A path containing "missing" gets status 404, yet the same body is still written
            // after it.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // With 100000 bytes, 50000 are written and flushed, and the other 50000 follow
                // once the gate opens; an odd length such as 5 splits as 2 and 3.
                out.write(body, 0, body.length / 2);
                out.flush();
                if (gate != null)
                    gate.await();
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms and idles the main looper each time so posted callbacks and broadcasts
        // run; after ten seconds the final assertion fails the test if the condition is still
        // false.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
