/*
 * Links a BaseActivity to the manage service. On connect it stores the interface returned by
 * ManageStub.asInterface in the activity's manage field, and on disconnect it clears that field,
 * so callers see null while the service is gone.
 */
package com.fendetra.lovewallpaper.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fendetra.lovewallpaper.aidl.ManageStub;

class ManageServiceConnection implements ServiceConnection {
	final BaseActivity activity;

	@Override
	public void onServiceConnected (ComponentName name, IBinder service) {
		System.out.println("------- 绑定服务 ------");
		activity.manage = ManageStub.asInterface(service);
		System.out.println("------- 绑定服务 ------" + activity.manage);
	}

	@Override
	public void onServiceDisconnected (ComponentName name) {
		activity.manage = null;
	}

	public ManageServiceConnection (BaseActivity activity) {
		this.activity = activity;
		System.out.println("ManageServiceConnect()");
	}
}
