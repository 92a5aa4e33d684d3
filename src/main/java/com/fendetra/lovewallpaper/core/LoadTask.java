/*
 * One image request: the key to decode, the decoded result, and the callback to notify; equality
 * compares keys only.
 */
package com.fendetra.lovewallpaper.core;

import android.graphics.Bitmap;

class LoadTask {

    String key;
    Bitmap bitmap;
    ImageCallback callback;
    final ImageLoader loader;

    LoadTask(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
	public boolean equals(Object v) {
        return ((LoadTask)v).key.equals(this.key);
    }
}
