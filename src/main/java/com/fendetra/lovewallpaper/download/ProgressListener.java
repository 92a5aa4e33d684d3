package com.fendetra.lovewallpaper.download;

/**
 * Download reports. onTaskStateChanged gets 100 when a download is done, 105 when it failed and
 * 106 when it was stopped.
 */
public interface ProgressListener {
    void onProgress(long progress, long total, Object data);

    void onTaskStateChanged(Object data, int state);
}
