package com.google.android.gms.ads;

/** Stand-in for the Play services ad size; a is the banner. */
public final class d {
    public static final d a = new d();
}
