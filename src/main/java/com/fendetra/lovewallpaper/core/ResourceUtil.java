/*
 * Maps background indexes to bundled drawables and decodes them into bitmaps.
 */
package com.fendetra.lovewallpaper.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fendetra.lovewallpaper.R;

public class ResourceUtil {

    /**
     * The array order fixes the indexes: 0 is background1 and 1 is background2.
     */
    private static final int[] BACKGROUNDS = {R.drawable.background1, R.drawable.background2};

    public static int getImageCount(Context context) {
        // The context is not used; the count is the array length, 2.
        return BACKGROUNDS.length;
    }

    /** The background at index, which must lie in 0 to getImageCount() - 1. */
    public static Bitmap readResource(Context context, int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return decodeResource(context, BACKGROUNDS[index]);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
