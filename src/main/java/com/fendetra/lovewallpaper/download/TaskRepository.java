package com.fendetra.lovewallpaper.download;

import android.content.Context;

import com.fendetra.lovewallpaper.model.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The downloader. Each notifyListChanged reads the task list through the list listener, starts
 * every task in state 2 that is not downloading and stops every download whose task has left
 * state 2. A download reports to the progress listener from its own thread.
 */
public class TaskRepository {
    private final ProgressListener listener;
    private final HashMap<String, Download> downloads = new HashMap<>();

    /** The context is not used: all store access goes through the list listener. */
    public TaskRepository(Context context, ProgressListener listener) {
        this.listener = listener;
    }

    public synchronized void notifyListChanged(TaskListListener taskListListener) {
        ArrayList list = new ArrayList();
        taskListListener.saveTasks(list);
        Set<String> wanted = new HashSet<>();
        for (Object object : list) {
            DownloadTask task = (DownloadTask) object;
            if (task.getState() != 2)
                continue;
            wanted.add(task.getId());
            Download running = downloads.get(task.getId());
            // A download that is still winding down after a stop is replaced by a new one.
            if (running == null || running.stopped) {
                Download download = new Download(task);
                downloads.put(task.getId(), download);
                new Thread(download).start();
            }
        }
        for (Download download : downloads.values())
            if (!wanted.contains(download.task.getId()))
                download.stopped = true;
    }

    private synchronized void finished(Download download) {
        downloads.remove(download.task.getId(), download);
    }

    private class Download implements Runnable {
        final DownloadTask task;
        volatile boolean stopped;

        Download(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            int state;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.getUrl());
                    long total = connection.getContentLength();
                    File file = new File(task.getPath());
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long progress = 0;
                        int n;
                        while (!stopped && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            progress += n;
                            listener.onProgress(progress, total, task);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                state = stopped ? 106 : 100;
            } catch (IOException e) {
                e.printStackTrace();
                state = 105;
            }
            // Reported before the download leaves the map, so a notify in between cannot start
            // the task again while the store still says 2.
            listener.onTaskStateChanged(task, state);
            finished(this);
        }
    }
}
