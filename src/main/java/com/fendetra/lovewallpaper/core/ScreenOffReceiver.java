package com.fendetra.lovewallpaper.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Moves to the next background each time the screen turns off, while "isBack" is on. */
public class ScreenOffReceiver extends BroadcastReceiver {

    private final WallpaperRenderer renderer;

    public ScreenOffReceiver(WallpaperRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (renderer.prefs.getBoolean("isBack", true)) {
            Constants.backgroundType++;
        }
    }
}
