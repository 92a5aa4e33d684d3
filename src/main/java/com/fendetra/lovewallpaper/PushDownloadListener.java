package com.fendetra.lovewallpaper;

import com.fendetra.lovewallpaper.download.ProgressListener;

/** Shows download progress on the item's label, and installs the item once its download is done. */
public class PushDownloadListener implements ProgressListener {

    private final PushActivity activity;

    public PushDownloadListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long progress, long total, Object data) {
        if (total > 0)
            activity.updateItemLabel((String) data, progress * 100 / total + "%");
    }

    @Override
    public void onTaskStateChanged(Object data, int state) {
        if (state == 4)
            activity.downloadItem((String) data);
    }
}
