/*
 * Receives a loaded bitmap together with the string key it was requested under.
 */
package com.fendetra.lovewallpaper.core;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onImageLoaded(String s, Bitmap bitmap);
}
