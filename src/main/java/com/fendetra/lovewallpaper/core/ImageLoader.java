package com.fendetra.lovewallpaper.core;

import android.os.Handler;
import android.widget.ImageView;

import java.util.List;
import java.util.Vector;

/**
 * Decodes image files on one worker thread and shows them in ImageViews. A view shows only the
 * image of the key it was given last, and only the newest loader delivers.
 */
public class ImageLoader {

    /** Shared by all loaders: the requestId of the newest one. */
    static class State {
        int currentId;
    }

    static final State state = new State();

    volatile boolean running = true;
    final List pending = new Vector();
    final Handler handler = new ResultHandler(this);
    final int requestId;
    private final LoadWorker worker = new LoadWorker(this);

    /** Must be created on the thread whose looper delivers the images. */
    public ImageLoader() {
        requestId = ++state.currentId;
        new Thread(worker).start();
    }

    /** Queues the image file at path for the view, once while that key is pending. */
    public void load(String path, ImageView view) {
        view.setTag(path);
        LoadTask task = new LoadTask(this);
        task.key = path;
        task.callback = new ViewCallback(this, view);
        if (!pending.contains(task))
            pending.add(task);
        synchronized (worker) {
            worker.notify();
        }
    }
}
