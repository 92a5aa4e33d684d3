/*
 * Soft reference to a cached bitmap that also carries its key, so BitmapCache.cleanQueue can drop
 * the matching table entry once the reference is enqueued.
 */
package com.fendetra.lovewallpaper.core;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class CacheEntry extends SoftReference
{
    final BitmapCache cache;
    Integer key;

    public CacheEntry(BitmapCache cache, Bitmap bitmap, ReferenceQueue referenceQueue, int key) {
        super(bitmap, referenceQueue);
        this.cache = cache;
        this.key = key;
    }
}
