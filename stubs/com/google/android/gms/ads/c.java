package com.google.android.gms.ads;

/** Stand-in for the Play services ad request builder. */
public final class c {
    /** Builds the request. */
    public b_2 a() {
        return new b_2();
    }
}
