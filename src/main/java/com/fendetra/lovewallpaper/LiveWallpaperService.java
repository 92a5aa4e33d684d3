/*
 * Each wallpaper engine owns a Handler and a WallpaperRenderer that is made when its surface
 * appears. When the wallpaper becomes visible, the engine reloads the settings into Constants,
 * marks the renderer running and posts it to the handler. When it is hidden or loses its surface,
 * the engine clears that flag and removes the queued posts. Home-screen offsets go into
 * Constants.scrollSpeed and touches go to the renderer.
 */
package com.fendetra.lovewallpaper;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.lovewallpaper.core.Constants;
import com.fendetra.lovewallpaper.core.WallpaperRenderer;

/** The balloon live wallpaper: each engine draws through a WallpaperRenderer while visible. */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    class LiveEngine extends Engine {
        private final Handler handler = new Handler();
        WallpaperRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine's onTouchEvent receives no touches.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A new renderer is made for each surface; the visibility, touch and stop paths use
            // this field and expect a surface to have been created first.
            renderer = new WallpaperRenderer(LiveWallpaperService.this, holder, handler);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Settings are read again on every show, so changes made on the settings screen
                // apply the next time the wallpaper is visible.
                Constants.load(LiveWallpaperService.this);
                renderer.setRunning(true);
                handler.post(renderer);
            } else {
                stop();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Only the x offset is kept, in a static field the renderer reads.
            Constants.scrollSpeed = xOffset;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            renderer.onTouch(event, 0f);
            super.onTouchEvent(event);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            stop();
            // stop runs first, so no frame is left queued on the handler when the renderer is
            // unregistered.
            renderer.unregister();
            super.onSurfaceDestroyed(holder);
        }

        private void stop() {
            // The flag is cleared and the pending posts are removed, so the loop halts whether or
            // not a frame is already queued.
            renderer.setRunning(false);
            handler.removeCallbacks(renderer);
        }
    }
}
