// Small stand-in for the unavailable Google Mobile Ads SDK (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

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

    /** Reports the stand-in's only outcome, no fill, to the listener on the main thread. */
    static void reportNoFill(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
