/*
 * Runs the app's launch under Robolectric and writes two screenshots. It starts the download
 * service, brings up the home activity and draws its decor view into a bitmap. It then drives a
 * wallpaper engine through the host's surface callbacks and saves what the engine drew onto a
 * bitmap-backed surface, with both files written relative to the working directory.
 */
package com.fendetra.lovewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fendetra.lovewallpaper.core.ScreenSize;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric: `mvn -B test -Dtest=AppStart`. It does the host's
 * part only and saves the home screen and a wallpaper frame as target/home.png and
 * target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }

    @Test
    public void start() throws Exception {
        // Started first so that the home activity's bindService receives the service's binder.
        Host.startManageService();
        HomeWallActivity home = Robolectric.setupActivity(HomeWallActivity.class);
        // Runs the work queued on the main looper so the screen is laid out before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "target/home.png");

        LiveWallpaperService.LiveEngine engine = (LiveWallpaperService.LiveEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        Host.BitmapSurface surface = new Host.BitmapSurface(ScreenSize.width, ScreenSize.height);
        // Called in the order a host uses: engine created, surface created, then made visible.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onVisibilityChanged(true);
        // Advances the looper clock two seconds so delayed frame callbacks draw into the bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(surface.bitmap, "target/wallpaper.png");
        engine.onSurfaceDestroyed(surface);
    }
}
