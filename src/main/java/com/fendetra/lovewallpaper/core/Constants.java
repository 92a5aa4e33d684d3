package com.fendetra.lovewallpaper.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the renderer reads on every frame. load() copies the settings screen's preferences into
 * them.
 */
public class Constants {
    public static boolean showRedBall = true;
    public static boolean showGreenBall = true;
    public static boolean showBlueBall = true;
    public static float movementFactor = 1f;
    public static boolean popSound = true;
    public static boolean popAnimation = true;
    public static float horizontalFactor = 1f;
    public static float verticalFactor = 1f;
    /** The home screen's horizontal offset, 0 to 1. */
    public static float scrollSpeed = 0f;
    /** Index of the background to draw; BitmapCache wraps it into the image range. */
    public static int backgroundType = 0;
    public static int frameDelay = 30;
    public static final int TYPE_DOWNLOAD = 1;

    /** Reads the "setinfo" preferences with the same defaults SettingActivity restores. */
    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        showRedBall = prefs.getBoolean("red", true);
        showGreenBall = prefs.getBoolean("green", true);
        showBlueBall = prefs.getBoolean("blue", true);
        movementFactor = prefs.getFloat("speed", 1f);
        popSound = prefs.getBoolean("isSound", true);
        popAnimation = prefs.getBoolean("isClick", true);
    }
}
