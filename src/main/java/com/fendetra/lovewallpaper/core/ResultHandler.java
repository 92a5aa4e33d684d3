/*
 * Delivers finished image loads: each message carries a LoadTask, whose key and bitmap are passed
 * to its callback on the thread that owns this Handler's Looper.
 */
package com.fendetra.lovewallpaper.core;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

    final ImageLoader loader;

    ResultHandler(ImageLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message message) {
        LoadTask task = (LoadTask) message.obj;
        task.callback.onImageLoaded(task.key, task.bitmap);
    }
}
