/*
 * Service-side implementation of the manage stub that forwards each call into ManageService,
 * reading its tasks map and running flag directly.
 */
package com.fendetra.lovewallpaper.app;

import com.fendetra.lovewallpaper.aidl.ManageStub;
import com.fendetra.lovewallpaper.model.DownloadTask;

class ManageBinder extends ManageStub {
	final ManageService service;

	ManageBinder (ManageService service) {
		this.service = service;
	}

	@Override
	public int getTaskState (int id) {
		// Tasks are keyed by string id, so the int is converted; an id with no task reports state
		// 0.
		DownloadTask task = (DownloadTask) service.tasks.get(String.valueOf(id));
		return (task == null ? 0 : task.getState());
	}
	@Override
	public int addTask (String id, String name, String url, String path, String thumbUrl, String author, String previewUrl, String extra, int state) {
		return service.submitTask(id,name,url,path,thumbUrl,author,previewUrl,extra,state);
	}
	@Override
	public boolean isRunning () {
		return service.running;
	}
}
