package com.lllfy.newad.core;

import android.content.Context;

/**
 * Stand-in for the ad service's configuration, which is not available here. Ads are always on, so
 * the aer entries of the "more wallpapers" grid show.
 */
public class AdConfig {

    public static boolean isAdEnabled(Context context) {
        return true;
    }
}
