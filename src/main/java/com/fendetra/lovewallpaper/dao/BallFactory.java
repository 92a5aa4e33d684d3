package com.fendetra.lovewallpaper.dao;

import com.fendetra.lovewallpaper.core.RandomUtil;
import com.fendetra.lovewallpaper.core.ScreenSize;

public class BallFactory {

    /** A ball of the given bitmap width at a random place inside the visible screen. */
    public static Ball create(int speed, int directionX, int directionY, int type, int width) {
        return new Ball(type, RandomUtil.nextIndex(ScreenSize.width - width), RandomUtil.nextIndex(ScreenSize.height - width), speed, directionX, directionY);
    }
}
