package com.google.android.gms.ads;

/**
 * Stand-in for the Play services ad listener: a() loaded, a(int) failed (0 internal, 1 request,
 * 2 network, 3 no fill); b(), c() and d() the other events.
 */
public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
