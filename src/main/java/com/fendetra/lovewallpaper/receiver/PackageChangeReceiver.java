/*
 * Filters broadcasts by action and, for an added package, takes the scheme-specific part of the
 * intent data, so "package:com.example.wall3" yields "com.example.wall3". That name goes to the
 * listener stored by setListener.
 */
package com.fendetra.lovewallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendetra.lovewallpaper.PushPackageListener;

/** Passes the name of each added package to its listener. */
public class PackageChangeReceiver extends BroadcastReceiver {

    private PushPackageListener listener;

    public void setListener(PushPackageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action falls through with no call.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
            listener.onPackageAdded(intent.getData().getSchemeSpecificPart());
    }
}
