/*
 * Holds display metrics in static fields filled by initScreen, and converts dp values to pixels
 * from the current display density.
 */
package com.fendetra.lovewallpaper.core;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int screenDpi;

    public static int dpToPx(Context context, float dips) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dips at density 1.5 give 4.5
        // + 0.5 = 5.
        return (int)(dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

	/**
	 * 初始化屏幕信息.
	 *
	 * @param context
	 *            context
	 */
	public static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

		ScreenUtil.screenWidth = dm.widthPixels;
		ScreenUtil.screenHeight = dm.heightPixels;
		ScreenUtil.density = dm.density;
		ScreenUtil.screenDpi = dm.densityDpi;

        // ScreenSize is seeded only while either dimension is still 0, so sizes set earlier are
        // kept.
        if ((ScreenSize.height == 0 || ScreenSize.width == 0)) {
            ScreenSize.width = ScreenUtil.screenWidth;
            ScreenSize.height = ScreenUtil.screenHeight;
        }
	}
}
