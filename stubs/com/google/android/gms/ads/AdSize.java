package com.google.android.gms.ads;

/** Stand-in for the Play services ad size. */
public final class AdSize {
    /**
     * This stub's BANNER carries no size, unlike the library's 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
