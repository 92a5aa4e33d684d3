package com.fendetra.lovewallpaper;

/** Stars the item of each newly installed package. */
public class PushPackageListener {

    private final PushActivity activity;

    public PushPackageListener(PushActivity activity) {
        this.activity = activity;
    }

    public void onPackageAdded(String packageName) {
        activity.markStarred(packageName);
    }
}
