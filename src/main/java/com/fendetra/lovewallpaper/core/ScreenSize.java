package com.fendetra.lovewallpaper.core;

/** Screen size in pixels that the renderer's edge checks use; ScreenUtil.initScreen fills it. */
public class ScreenSize {
    public static int width;
    public static int height;
}
