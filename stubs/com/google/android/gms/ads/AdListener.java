// Small stand-in for the unavailable Google Mobile Ads SDK (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

/**
 * Callbacks of an ad request. Every method does nothing by default; callers override the ones
 * they need.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
