package com.melviria.wedsocial.util;

import java.util.Random;

public final class RandomUtils {
    /**
     * One Random is shared by every call in the process.
     */
    private static Random random = new Random();

    /**
     * Returns a pseudo-random int.
     *
     * @return Any int value.
     * @see java.util.Random#nextInt()
     */
    public static int nextRandomInt() {
        return random.nextInt();
    }
}
