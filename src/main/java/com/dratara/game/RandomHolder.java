/*
 * Holds one static java.util.Random that any caller can share.
 */
package com.dratara.game;

import java.util.Random;

public final class RandomHolder {
    public static final Random randomGenerator = new Random();
}
