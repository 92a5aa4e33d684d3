package com.fendetra.lovewallpaper.core;

import android.graphics.Bitmap;

public class BitmapUtil {

    /** Fits a background to the screen height, keeping its aspect ratio. */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return scaleBitmap(bitmap, (float) ScreenSize.height / bitmap.getHeight());
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
    }
}
