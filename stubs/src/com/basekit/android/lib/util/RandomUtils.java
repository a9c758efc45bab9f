// Stand-in for the app maker's helper library (not available): RandomUtils.
package com.basekit.android.lib.util;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
