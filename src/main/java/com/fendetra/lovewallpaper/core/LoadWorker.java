package com.fendetra.lovewallpaper.core;

import android.os.Message;

class LoadWorker implements Runnable {

    final ImageLoader loader;

    LoadWorker(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Drains pending, then blocks until something calls notify on this worker, unless a task
        // came in meanwhile. The loop ends only once running is false and the worker has been woken.
        while(this.loader.running) {
            while(this.loader.pending.size() > 0) {
                LoadTask task = (LoadTask) this.loader.pending.remove(0);
                // Decoding happens here, off the handler's thread. The result is delivered only
                // when a handler is set.
                task.bitmap = ImageDecoder.decodeFile(task.key);
                if(this.loader.handler != null) {
                    Message message = this.loader.handler.obtainMessage();
                    message.obj = task;
                    this.loader.handler.sendMessage(message);
                }
            }

            synchronized (this) {
                try {
                    if (this.loader.pending.isEmpty())
                        this.wait();
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
