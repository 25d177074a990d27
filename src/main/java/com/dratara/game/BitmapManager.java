package com.dratara.game;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Registry of the scenes' loaded images: register(Bitmap, String) adds a bitmap as an
 * ImageHolder, holders holds the registered holders and count their number; clear() drops them all.
 */
public final class BitmapManager {
    /**
     * Invariant: holders.length always equals count, because register grows the array by exactly
     * one and clear resets both.
     */
    public ImageHolder[] holders = new ImageHolder[0];
    public int count;

    public void register(Bitmap bitmap, String name) {
        // Each call copies the whole array, so n registrations copy about n²/2 references.
        holders = Arrays.copyOf(holders, count + 1);
        holders[count] = new ImageHolder(this, bitmap, name);
        count++;
    }

    public void clear() {
        holders = new ImageHolder[0];
        count = 0;
    }
}
