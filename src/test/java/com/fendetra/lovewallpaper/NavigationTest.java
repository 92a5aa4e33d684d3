/*
 * Checks navigation by clicking views and reading the intents the shadow activities record,
 * without launching them. The guide test also checks a margin computed from density and screen
 * width. The home test checks that a destroyed guide can be garbage-collected and that going back
 * from home finishes other open activities.
 */
package com.fendetra.lovewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.LinearLayout;

import com.fendetra.lovewallpaper.core.ScreenUtil;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 7 and 8: setting the wallpaper through the guide, and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start in
     * order.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void setWallpaperGoesThroughTheGuideToTheChooser() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.set_wallpaper).performClick();
        Intent guideIntent = nextStarted(settings);
        assertEquals(SetWallpaperGuidence.class.getName(), guideIntent.getComponent().getClassName());

        SetWallpaperGuidence guide = Robolectric.buildActivity(SetWallpaperGuidence.class, guideIntent).setup().get();
        // 20dp at density 2, plus a sixteenth of the width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guide.findViewById(R.id.setting_guide_image3).getLayoutParams();
        assertEquals(40 + ScreenUtil.screenWidth / 16, params.topMargin);
        guide.findViewById(R.id.next).performClick();
        // Next must open the system live wallpaper chooser and close the guide.
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted(guide).getAction());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void homeScreenReachesEveryScreenAndLeavingClosesThemAll() {
        // Only a weak reference to the destroyed guide is kept; after up to ten collections, a
        // null reference shows that nothing else still holds the activity.
        WeakReference<Activity> closed = new WeakReference<>(Robolectric.buildActivity(SetWallpaperGuidence.class).setup().pause().stop().destroy().get());
        for (int i = 0; i < 10 && closed.get() != null; i++)
            System.gc();
        assertNull(closed.get());
        HomeWallActivity home = Robolectric.setupActivity(HomeWallActivity.class);
        // buttons[i] must start screens[i]; the two arrays are read in parallel.
        int[] buttons = {R.id.home_settings, R.id.home_more, R.id.home_set_wallpaper};
        Class[] screens = {SettingActivity.class, PushActivity.class, SetWallpaperGuidence.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
        // A second activity is open when home goes back, and both must be finishing afterwards.
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
