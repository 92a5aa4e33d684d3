/*
 * Caches decoded background bitmaps by image index, each held through a soft CacheEntry so memory
 * pressure can reclaim it. getBitmap looks up the wrapped index, decodes and stores on a miss or a
 * cleared reference, and putBitmap first purges entries whose bitmaps were already collected.
 */
package com.fendetra.lovewallpaper.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class BitmapCache
{
    private static BitmapCache instance = null;
    private Hashtable cache;
    private ReferenceQueue queue;

    private BitmapCache() {
        super();
        this.cache = new Hashtable();
        this.queue = new ReferenceQueue();
    }

    public static BitmapCache getInstance() {
        if(BitmapCache.instance == null) {
            BitmapCache.instance = new BitmapCache();
        }

        return BitmapCache.instance;
    }

    private void putBitmap(Bitmap bitmap, Integer key) {
        this.cleanQueue();
        CacheEntry entry = new CacheEntry(this, bitmap, this.queue, key);
        this.cache.put(key, entry);
    }

    /**
     * Entries appear on the queue only after the collector clears their bitmap, because each
     * CacheEntry is registered with this queue; removing them by key keeps the table from filling
     * with empty references.
     */
    private void cleanQueue() {
        while(true) {
            CacheEntry entry = (CacheEntry)this.queue.poll();
            if(entry == null) {
                break;
            }

            this.cache.remove(entry.key);
        }
    }

    public Bitmap getBitmap(Context context, int index) {
        int count = ResourceUtil.getImageCount(context);
        // Indices wrap around the image count, so with 5 images index 7 maps to key 2.
        int key = index % count;
        Bitmap bitmap = null;
        if(this.cache.containsKey(key)) {
            CacheEntry entry = (CacheEntry)this.cache.get(key);
            bitmap = (Bitmap)entry.get();
        }
        // Still null either on a miss or when the soft reference was cleared, and both cases
        // decode the resource again.
        if(bitmap == null) {
            bitmap = BitmapUtil.processBitmap(ResourceUtil.readResource(context, key));
            this.putBitmap(bitmap, key);
        }

        return bitmap;
    }
}
