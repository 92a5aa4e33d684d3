/*
 * Download manager service. Clients reach it through ManageBinder, whose addTask calls land in
 * submitTask; submitTask toggles a task's state and posts a TaskMessage to the TaskNotifier. The
 * service passes itself to TaskNotifier and TaskRepository as listener. onTaskAction records each
 * posted change in DownloadStore and asks the repository to refresh the list, while onProgress and
 * onTaskStateChanged turn progress and completion events into DOWNLOAD broadcasts. The store, the
 * tasks map and both collaborators are created in onStart. Every DownloadStore access is
 * synchronized on the store object.
 */
package com.fendetra.lovewallpaper.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.fendetra.lovewallpaper.core.AdManager;
import com.fendetra.lovewallpaper.core.Constants;
import com.fendetra.lovewallpaper.core.FileNameUtil;
import com.fendetra.lovewallpaper.db.DownloadStore;
import com.fendetra.lovewallpaper.dao.AerBean;
import com.fendetra.lovewallpaper.dao.WallpaperInfoBean;
import com.fendetra.lovewallpaper.model.DownloadTask;
import com.fendetra.lovewallpaper.download.ProgressListener;
import com.fendetra.lovewallpaper.download.TaskEventListener;
import com.fendetra.lovewallpaper.download.TaskListListener;
import com.fendetra.lovewallpaper.download.TaskMessage;
import com.fendetra.lovewallpaper.download.TaskNotifier;
import com.fendetra.lovewallpaper.download.TaskRepository;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载管理服务
 */
public class ManageService extends Service implements TaskEventListener, TaskListListener, ProgressListener {

	private DownloadStore downloadStore;

	/**
	 * Set only in onStart and reported through isRunning, so a service that was only bound reports
	 * false.
	 */
	boolean              running = false;
	/**
	 * Created at construction, so onBind can return it before onStart has run.
	 */
	private Binder       binder  = new ManageBinder(this);
	/**
	 * Raw map from task id string to DownloadTask; it is null until onStart creates it.
	 */
	HashMap              tasks;

	private TaskRepository      dispatcher;
	private TaskNotifier notifier;

	/**
	 * Fills tasks from the store, keyed by id, then asks the repository to refresh. It needs
	 * downloadStore, tasks and dispatcher, so it must run after onStart has created them.
	 */
	private void restoreTasks () {
		ArrayList<DownloadTask> list = pendingList;
		synchronized (downloadStore) {
			downloadStore.sync(list);
		}
		for (DownloadTask task : list)
			tasks.put(task.getId(), task);
		dispatcher.notifyListChanged(this);
	}

	/**
	 * Toggles a task by id. A new id is posted with state 0, and the map gets a separate copy at
	 * state 2. A known id flips 1→2, 2→1 or 5→2. State 3 posts the task as cancelled instead.
	 * Returns 1 for a known id, otherwise the posted state.
	 */
	public int submitTask (String id, String name, String url, String path, String thumbUrl, String author, String previewUrl, String extra, int state) {
		DownloadTask task = (DownloadTask) tasks.get(id);
		// States other than 1, 2 and 5 leave this at 0, so a known task at state 4 is posted as 0.
		int newState = 0;
		DownloadTask backup = null;

		if (task == null) {
			task = new DownloadTask();
			task.setPath(path);
			task.setId(id);
			task.setUrl(url);
			task.setName(name);
			task.setThumbUrl(thumbUrl);
			task.setAuthor(author);
			task.setPreviewUrl(previewUrl);
			task.setExtra(extra);

			task.setState(0);

			// From here on the map holds this copy rather than the posted task, so getTaskState
			// reports 2 for the new id.
			backup = new DownloadTask();
			backup.setPath(path);
			backup.setId(id);
			backup.setUrl(url);
			backup.setName(name);
			backup.setThumbUrl(thumbUrl);
			backup.setAuthor(author);
			backup.setPreviewUrl(previewUrl);
			backup.setExtra(extra);
			backup.setState(2);
			tasks.put(id, backup);
		}

		// paused or failed tasks resume, running ones pause
		switch (task.getState()) {
		case 1:
			newState = 2;
			break;
		case 2:
			newState = 1;
			break;
		case 5:
			newState = 2;
			break;
		}

		// A requested state of 3 overrides the toggle, whatever the task's current state.
		if (state == 3) {
			newState = 3;
		}

		// For a known id this changes the map's own object, so getTaskState sees the new state
		// immediately.
		task.setState(newState);

		TaskMessage msg = new TaskMessage();
		msg.task = task;

		notifier.post(msg);

		// Example: a new id with requested state 0 keeps newState 0, posts a task at 0 that
		// onTaskAction stores, and returns 0. A known id at state 2 is set to 1 and returns 1.
		return (backup == null ? 1 : newState);
	}

	@Override
	public void onProgress (long progress, long total, Object data) {
		DownloadTask task = (DownloadTask) data;
		int state = task.getState();
		sendTaskBroadcast(task.getId(), state, progress, total);
	}

	@Override
	public void onTaskAction (TaskMessage message) {
		DownloadTask task = (DownloadTask) message.task;

		switch (task.getState()) {
		case 0:
			Log.e("com.fendetra.lovewallpaper.app.ManageService", "--  下载  --");
			synchronized (downloadStore) {
				if (!downloadStore.contains(task.getId())){
					downloadStore.add(task.getId(), task.getName(), task.getUrl(), task.getPath(), task.getThumbUrl(), task.getAuthor(), task.getPreviewUrl(), task.getExtra(), 2);
				}
			}
			break;
		case 1:
			Log.e("com.fendetra.lovewallpaper.app.ManageService", "--  暂停  --");
			synchronized (downloadStore) {
				downloadStore.updateState(task.getId(), 1);
			}
			task.setState(1);
			break;
		case 2:
			Log.e("com.fendetra.lovewallpaper.app.ManageService", "--  继续  --");
			synchronized (downloadStore) {
				downloadStore.updateState(task.getId(), 2);
			}
			task.setState(2);
			break;
		case 3:
			Log.e("com.fendetra.lovewallpaper.app.ManageService", "--  取消  --");
			task.setState(3);
			break;
		}
		dispatcher.notifyListChanged(this);
	}

	@Override
	public void onTaskStateChanged (Object data, int state) {
		DownloadTask task = (DownloadTask) data;

		switch (state) {
		case 100:

			synchronized (downloadStore) {
				downloadStore.updateState(task.getId(), 4);
			}
			sendTaskBroadcast(task.getId(), 4, -1, -1);
			
			// A non-null extra selects AerBean, otherwise WallpaperInfoBean, as the record
			// reported to AdManager for the finished download.
			Object item = null;
			if(task.getExtra() != null)
				item = new AerBean(FileNameUtil.getFileName(task.getId()), task.getName(), task.getExtra(), task.getPath(), task.getThumbUrl(), task.getUrl());
			else
				item = new WallpaperInfoBean(FileNameUtil.getFileName(task.getId()), task.getName(), task.getUrl(), task.getPath(), task.getThumbUrl(), task.getPreviewUrl(), task.getAuthor());
			AdManager.getInstance().sendResult(item, 4, task.getId(),Constants.TYPE_DOWNLOAD);

			break;
		case 105:
			sendTaskBroadcast(task.getId(), 5, -1, -1);
			// Removing the task from both the map and the store means a later submitTask with this
			// id starts over as a new task.
			tasks.remove(task.getId());
			synchronized (downloadStore) {
				downloadStore.remove(task.getId());
			}
			break;
		case 106:
			Log.e("com.fendetra.lovewallpaper.app.ManageService", task.getName() + " " + "暂停");
			sendTaskBroadcast(task.getId(), 1, -1, -1);
			break;
		}
	}

	/**
	 * Synchronized on the service so broadcasts from different threads go out one at a time.
	 * Receivers look extras up by exact key, so the spelling _file_lenght must stay.
	 */
	public synchronized void sendTaskBroadcast(String id, int state, long progress, long total){
		Intent intent = new Intent("com.fendetra.lovewallpaper.DOWNLOAD");
		intent.putExtra("_id", id);
		intent.putExtra("_state", state);
		intent.putExtra("_progress", progress);
		intent.putExtra("_file_lenght", total);
		sendBroadcast(intent);
	}

	/**
	 * restoreTasks passes this list to downloadStore.sync, then indexes whatever it holds into
	 * tasks.
	 */
	ArrayList pendingList = new ArrayList();

	@Override
	public void saveTasks (ArrayList list) {
		synchronized (downloadStore) {
			downloadStore.sync(list);
		}
	}


	@Override
	public IBinder onBind (Intent intent) {
		return binder;
	}

	@Override
	public void onStart (Intent intent, int startid) {
		downloadStore = new DownloadStore(this);
		tasks = new HashMap();
		notifier = new TaskNotifier(this);
		dispatcher = new TaskRepository(this, this);
		running = true;
		restoreTasks();
	}
}
