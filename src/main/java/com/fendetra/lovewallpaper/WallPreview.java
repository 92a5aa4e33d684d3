/*
 * The activity hosts a SurfaceView whose holder callbacks drive a WallpaperRenderer. When the
 * surface is created, it loads the settings into Constants and posts the renderer to this
 * activity's handler. When the surface is destroyed, it clears the running flag, drops the queued
 * posts and unregisters the renderer. Touches on the view go to the renderer.
 */
package com.fendetra.lovewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fendetra.lovewallpaper.core.App;
import com.fendetra.lovewallpaper.core.Constants;
import com.fendetra.lovewallpaper.core.WallpaperRenderer;

/** Shows the wallpaper inside the app: a WallpaperRenderer draws on a full-screen SurfaceView. */
public class WallPreview extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Created while the activity is constructed on the main thread, so posted frames run on the
     * main looper.
     */
    private final Handler handler = new Handler();
    WallpaperRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnTouchListener(this);
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Constants.load(this);
        renderer = new WallpaperRenderer(this, holder, handler);
        handler.post(renderer);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /** The surface goes away when the preview leaves the screen. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderer.setRunning(false);
        handler.removeCallbacks(renderer);
        renderer.unregister();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        renderer.onTouch(event, 0f);
        // Returning true consumes every touch, so the view keeps getting the later events of the
        // same gesture.
        return true;
    }
}
