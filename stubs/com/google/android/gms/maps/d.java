package com.google.android.gms.maps;

import android.graphics.Bitmap;

import com.dratara.game.ImageHolder;

import java.util.Arrays;

/**
 * Stand-in for the Play services bitmap registry: a(Bitmap, String) registers a bitmap as an
 * ImageHolder, a[] holds the registered holders and b their count; clear() drops them all.
 */
public final class d {
    public ImageHolder[] a = new ImageHolder[0];
    public int b;

    public void a(Bitmap bitmap, String name) {
        a = Arrays.copyOf(a, b + 1);
        a[b] = new ImageHolder(this, bitmap, name);
        b++;
    }

    public void clear() {
        a = new ImageHolder[0];
        b = 0;
    }
}
