/*
 * Sets a loaded bitmap as the view's background only when the key still equals the view's tag, the
 * bitmap is not null, and the loader's requestId still equals its state's currentId, so results
 * for a view that has since been given another tag are dropped.
 */
package com.fendetra.lovewallpaper.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ViewCallback implements ImageCallback {

    private final ImageView view;
    final ImageLoader loader;

    ViewCallback(ImageLoader loader, ImageView view) {

        this.loader = loader;
        this.view = view;
    }

    @Override
    public void onImageLoaded(String key, Bitmap bitmap) {

        if (key.equals(view.getTag().toString()) && bitmap != null && loader.requestId == loader.state.currentId) {
            view.setBackgroundDrawable(ImageDecoder.toDrawable(bitmap));
        }

    }
}
