package com.fendetra.lovewallpaper.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDecoder {

    /**
     * The decoded image at the address when path is a URL, else of the file; null when it can't
     * be read or is not an image. Called on the loader's worker thread.
     */
    public static Bitmap decodeFile(String path) {
        if (!path.contains("://"))
            return BitmapFactory.decodeFile(path);
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
