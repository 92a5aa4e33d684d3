/*
 * Static helpers that start an activity by class; open and setWallpaper both go through
 * startActivity.
 */
package com.fendetra.lovewallpaper.core;

import android.content.Context;
import android.content.Intent;

import com.fendetra.lovewallpaper.SetWallpaperGuidence;

public class ActivityNavigator {

    public static void startActivity(Context context, Class activity) {
        // No flags are added, so the context must be one that can start an activity directly, as
        // the calling activities are.
        context.startActivity(new Intent(context, activity));
    }

    public static void open(Context context, Class activity) {
        startActivity(context, activity);
    }

    /** Opens the guide, whose "Next" opens the system live wallpaper chooser. */
    public static void setWallpaper(Context context) {
        startActivity(context, SetWallpaperGuidence.class);
    }
}
