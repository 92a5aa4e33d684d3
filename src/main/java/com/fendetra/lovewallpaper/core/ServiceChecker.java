/*
 * Scans the system list of running services for a service of this app with the given class name.
 */
package com.fendetra.lovewallpaper.core;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceChecker {

    /** Whether a service with this class name is running in this app. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)
                    && info.service.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
