package com.fendetra.lovewallpaper.core;

import android.util.Log;

/**
 * Stand-in for the ad service's reporting, which is not available here. It logs what it is given
 * and sends nothing anywhere.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** Reports an item shown (0) or installed (1). */
    public void report(Object item, int action, String itemId, String userId) {
        Log.i("AdManager", "report " + action + " " + itemId + " user " + userId);
    }

    /** Reports a finished download. */
    public void sendResult(Object item, int state, String taskId, int type) {
        Log.i("AdManager", "result " + state + " " + taskId + " type " + type);
    }
}
