/*
 * Hands a downloaded package file to the system installer, and asks PackageManager whether a
 * package name is installed.
 */
package com.fendetra.lovewallpaper.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class DownloadUtil {

    /** Opens the system package installer for the downloaded file dir/fileName. */
    public static void download(Context context, String dir, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type, so the installer handles it.
        intent.setDataAndType(Uri.fromFile(new File(dir, fileName)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether the package is installed. */
    public static boolean isCached(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
