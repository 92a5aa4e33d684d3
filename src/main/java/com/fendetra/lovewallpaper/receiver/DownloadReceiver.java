package com.fendetra.lovewallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendetra.lovewallpaper.download.ProgressListener;

/**
 * Receives ManageService's "com.fendetra.lovewallpaper.DOWNLOAD" broadcasts. One with progress goes
 * to onProgress, a state-only one (progress -1) to onTaskStateChanged; the data is the task id.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("_id");
        long progress = intent.getLongExtra("_progress", -1);
        if (progress == -1)
            listener.onTaskStateChanged(id, intent.getIntExtra("_state", 0));
        else
            listener.onProgress(progress, intent.getLongExtra("_file_lenght", -1), id);
    }
}
