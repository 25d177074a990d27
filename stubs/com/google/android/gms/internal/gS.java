package com.google.android.gms.internal;

/** Stand-in for the Play services resource type that ResourcePool releases with a(). */
public interface gS {
    void a();
}
