package com.fendetra.lovewallpaper.core;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    /** A random index from 0 to n - 1. */
    public static int nextIndex(int n) {
        return random.nextInt(n);
    }
}
