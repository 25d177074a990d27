package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Play services banner view. There is no ad network here: the view shows as a
 * plain strip, and every load answers its listener on the UI thread with "no fill" (3).
 */
public class AdView extends View {
    private a_2 listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdSize(d size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a_2 adListener) {
        listener = adListener;
    }

    /** Loads a request. */
    public void a(b_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a(3);
        });
    }

    /** Destroy. */
    public void a() {
    }

    /** Pause. */
    public void b() {
    }

    /** Resume. */
    public void c() {
    }
}
