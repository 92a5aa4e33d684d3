/*
 * Drives the live wallpaper engine and the settings screens under native graphics, and checks
 * outcomes by reading pixels from a bitmap-backed surface. showWallpaper creates an engine, feeds
 * it the host's callbacks and returns its renderer; frame advances the looper by one frame delay,
 * tap sends a touch-down and pixelAt reads the drawn colour. Settings tests click views in
 * SettingActivity before showWallpaper and then check that the renderer follows the choices.
 */
package com.fendetra.lovewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.fendetra.lovewallpaper.core.BitmapCache;
import com.fendetra.lovewallpaper.core.Constants;
import com.fendetra.lovewallpaper.core.ScreenSize;
import com.fendetra.lovewallpaper.core.WallpaperRenderer;
import com.fendetra.lovewallpaper.dao.Ball;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 to 6: the wallpaper engine, its taps, the background change, settings and preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Expected colours of the two backgrounds, picked by Constants.backgroundType % 2, so type 3
     * would expect the second.
     */
    private static final int[] BACKGROUNDS = {Color.rgb(13, 27, 62), Color.rgb(173, 20, 87)};
    /**
     * Colours expected at a ball's centre: RED and BLUE for those balls, POP after a ball is
     * tapped.
     */
    private static final int RED = Color.rgb(229, 57, 53);
    private static final int BLUE = Color.rgb(30, 136, 229);
    private static final int POP = Color.rgb(253, 216, 53);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences SettingActivity writes, used here to switch isBack and to read the red
     * flag.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
    private LiveWallpaperService.LiveEngine engine;
    private Host.BitmapSurface surface;

    @Before
    public void resetScroll() {
        // Constants.scrollSpeed is static, so this reset keeps one test's value from carrying into
        // the next.
        Constants.scrollSpeed = 0f;
    }

    /** Shows the wallpaper as the home screen does and draws its first frame. */
    private WallpaperRenderer showWallpaper() {
        engine = (LiveWallpaperService.LiveEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        // Falls back to 320 by 470 when ScreenSize has no width or height yet.
        surface = new Host.BitmapSurface(ScreenSize.width > 0 ? ScreenSize.width : 320, ScreenSize.height > 0 ? ScreenSize.height : 470);
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        // Offset 0 keeps a ball's x equal to its screen x, which the pixel checks in other tests
        // rely on.
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine.renderer;
    }

    private void frame() {
        // Moves the main looper clock by one Constants.frameDelay, so a frame posted that far
        // ahead runs.
        ShadowLooper.idleMainLooper(Constants.frameDelay, TimeUnit.MILLISECONDS);
    }

    private int pixelAt(float x, float y) {
        // Setting the alpha byte lets an opaque expected colour match however the pixel's alpha
        // was stored; coordinates are truncated to ints.
        return surface.bitmap.getPixel((int) x, (int) y) | 0xFF000000;
    }

    private void tap(float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void framesDrawBackgroundAndMovingBalls() {
        WallpaperRenderer renderer = showWallpaper();
        // Index 2 is the blue ball, whose centre at scale 1 is x + 24, y + 24; one frame must
        // change both coordinates.
        Ball blue = renderer.balls.get(2);
        float x = blue.getX(), y = blue.getY();
        frame();
        assertEquals(BACKGROUNDS[Constants.backgroundType % 2], pixelAt(1, 1));
        assertEquals(BLUE, pixelAt(x + 24, y + 24));
        assertNotEquals(x, blue.getX(), 0f);
        assertNotEquals(y, blue.getY(), 0f);
    }

    @Test
    public void ballsTurnAtEachEdge() {
        WallpaperRenderer renderer = showWallpaper();
        Ball ball = renderer.balls.get(0);
        // Each row holds a place and the expected velocity signs: at x = width the x velocity must
        // turn negative, at y = -10 the y velocity positive; only the non-zero sign is checked.
        float[][] placesAndTurns = {
                {ScreenSize.width, 100, -1, 0}, {-10, 100, 1, 0}, {100, -10, 0, 1}, {100, ScreenSize.height, 0, -1}};
        for (float[] p : placesAndTurns) {
            ball.setX(p[0]);
            ball.setY(p[1]);
            frame();
            if (p[2] != 0)
                assertEquals(p[2], Math.signum(ball.getVelocityX()), 0f);
            else
                assertEquals(p[3], Math.signum(ball.getVelocityY()), 0f);
        }
    }

    @Test
    public void followsHomeScreenOffset() {
        WallpaperRenderer renderer = showWallpaper();
        // Offset 0.5 shifts drawing left by half a screen, so a ball at width * 0.5 + 100 is drawn
        // at x 100; the y check subtracts velocityY because the ball was drawn at its y from
        // before this frame's move.
        engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
        Ball blue = renderer.balls.get(2);
        blue.setX(ScreenSize.width * 0.5f + 100);
        frame();
        assertEquals(BLUE, pixelAt(100 + 24, blue.getY() + 24 - blue.getVelocityY()));
        // The ball now lives in the visible strip, from half a screen on.
        blue.setX(ScreenSize.width * 0.5f - 10);
        frame();
        assertTrue(blue.getVelocityX() > 0);
    }

    @Test
    public void tapOnBallPlaysPopAndDrawsPopBitmap() {
        WallpaperRenderer renderer = showWallpaper();
        Ball blue = renderer.balls.get(2);
        float x = blue.getX(), y = blue.getY();
        // Taps the ball's centre; the renderer's private soundPool is then read through
        // reflection.
        tap(x + 24, y + 24);
        frame();
        SoundPool pool = ReflectionHelpers.getField(renderer, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pop));
        assertEquals(POP, pixelAt(x + 24, y + 24));
    }

    @Test
    public void screenOffShowsNextBackgroundWhileIsBackIsOn() {
        showWallpaper();
        // With shown = 0, the first screen-off must show background 1, and once isBack is false a
        // second screen-off leaves background 1 in place.
        int shown = Constants.backgroundType;
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        frame();
        assertEquals(BACKGROUNDS[(shown + 1) % 2], pixelAt(1, 1));
        prefs.edit().putBoolean("isBack", false).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        frame();
        assertEquals(BACKGROUNDS[(shown + 1) % 2], pixelAt(1, 1));
    }

    @Test
    public void backgroundIndexWrapsIntoTheImages() {
        showWallpaper();
        // Index 2 must yield the very bitmap of index 0, so indices wrap over two images.
        assertSame(BitmapCache.getInstance().getBitmap(context, 0), BitmapCache.getInstance().getBitmap(context, 2));
    }

    @Test
    public void settingsAreSavedRestoredAndApplied() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // Chooses big size and speed and toggles click, sound and background off; a fresh
        // SettingActivity must show all five restored.
        settings.findViewById(R.id.size_big).performClick();
        settings.findViewById(R.id.speed_big).performClick();
        settings.findViewById(R.id.but_click_lay).performClick();
        settings.findViewById(R.id.but_sound_lay).performClick();
        settings.findViewById(R.id.but_background_lay).performClick();

        settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(R.id.size_big, ((RadioGroup) settings.findViewById(R.id.but_size_select)).getCheckedRadioButtonId());
        assertEquals(R.id.speed_big, ((RadioGroup) settings.findViewById(R.id.but_speed_select)).getCheckedRadioButtonId());
        assertFalse(((CheckBox) settings.findViewById(R.id.but_click_select)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.but_sound_select)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.but_back_select)).isChecked());

        WallpaperRenderer renderer = showWallpaper();
        // Big size gives ballScale 2, and big speed must move the red ball exactly 6 pixels along
        // x in one frame.
        assertEquals(2f, renderer.ballScale, 0f);
        Ball red = renderer.balls.get(0);
        float x = red.getX();
        frame();
        assertEquals(2 * 3, Math.abs(red.getX() - x), 0.001f);
        Ball blue = renderer.balls.get(2);
        blue.setX(100);
        blue.setY(100);
        // A tap at 160, 160 lands on the scaled blue ball, but with click off no pop sound may
        // play.
        tap(100 + 60, 100 + 60);
        frame();
        assertFalse(shadowOf((SoundPool) ReflectionHelpers.getField(renderer, "soundPool")).wasResourcePlayed(R.raw.pop));
        // Drawn at twice its size: a 48 px ball would end at 148.
        assertEquals(BLUE, pixelAt(100 + 60, 100 + 60));
    }

    @Test
    public void hiddenBallIsNeitherDrawnNorMoved() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // Unticking the first element stores red as false, gives the first element icon a green
        // centre and hides element_des3.
        settings.findViewById(R.id.but_element_select).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.direct_item_lay1).performClick();
        dialog.findViewById(R.id.elem_dialog_confirm).performClick();
        assertFalse(prefs.getBoolean("red", true));
        View icon1 = settings.findViewById(R.id.element_des1);
        assertEquals(Color.rgb(67, 160, 71), ((BitmapDrawable) icon1.getBackground()).getBitmap().getPixel(24, 24) | 0xFF000000);
        assertEquals(View.GONE, settings.findViewById(R.id.element_des3).getVisibility());

        WallpaperRenderer renderer = showWallpaper();
        Ball red = renderer.balls.get(0);
        float x = red.getX(), y = red.getY();
        // Two frames must leave the hidden red ball where it was, and its centre must not be drawn
        // red.
        frame();
        frame();
        assertEquals(x, red.getX(), 0f);
        assertEquals(y, red.getY(), 0f);
        assertNotEquals(RED, pixelAt(x + 24, y + 24));
    }

    @Test
    public void previewDrawsOnItsSurfaceUntilItLeaves() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // The preview's SurfaceView is the first child of the content view, and its holder's
        // callbacks are called with a bitmap surface as a host would call them.
        settings.findViewById(R.id.but_preview).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        WallPreview preview = Robolectric.buildActivity(WallPreview.class, started).setup().get();
        SurfaceView view = (SurfaceView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        surface = new Host.BitmapSurface(ScreenSize.width, ScreenSize.height);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BACKGROUNDS[Constants.backgroundType % 2], pixelAt(1, 1));
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceDestroyed(surface);
        // Destroying the surface must stop the renderer and leave no receiver registered on the
        // application.
        assertFalse(preview.renderer.running);
        assertTrue(shadowOf((android.app.Application) context).getRegisteredReceivers().isEmpty());
    }
}
