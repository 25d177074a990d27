package com.google.android.gms.ads;

/**
 * Stand-in for the Play services ad listener: onAdLoaded, onAdFailedToLoad with an
 * AdRequest.ERROR_CODE_* value, and the other events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
