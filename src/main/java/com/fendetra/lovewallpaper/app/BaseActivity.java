/*
 * Base activity that makes sure the download manager service is started and then bound when the
 * activity is created. It exposes the bound interface through the public manage field. The
 * connection callback fills that field asynchronously, so it is null until binding completes and
 * again after a disconnect. On destroy the activity asks the service to stop and unbinds the
 * connection made in onCreate.
 */
package com.fendetra.lovewallpaper.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fendetra.lovewallpaper.aidl.ManageInterface;
import com.fendetra.lovewallpaper.core.ServiceChecker;

public class BaseActivity extends Activity {

	private ManageServiceConnection manageServiceConnection;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("com.fendetra.lovewallpaper.app.BaseActivity", "Base thread code : " + Thread.currentThread().hashCode());

		// The service sets up its state in onStart, which only startService triggers, so binding
		// alone would leave it uninitialized.
		if (!ServiceChecker.isServiceRunning(getApplicationContext(), getPackageName() + ".app.ManageService")) {
			startService(new Intent(this, ManageService.class));
		}
		bindManageService();
	}

	public ManageInterface manage;

	private void bindManageService () {
		Intent intent = new Intent(this, ManageService.class);
		manageServiceConnection = new ManageServiceConnection(this);
		bindService(intent, manageServiceConnection, Context.BIND_AUTO_CREATE);
		// bindService is asynchronous and the callback that sets manage runs later on the main
		// thread, so a fresh activity logs null here.
		Log.e("com.fendetra.lovewallpaper.app.BaseActivity", "Base Manage object : " + manage);
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();	
		
		Intent stopService = new Intent(this,ManageService.class);
		stopService(stopService);

		unbindService(manageServiceConnection);

	}
}
