// Small stand-in for the unavailable Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * An ad request. The stand-in never fills a request, so the extras are only carried along.
 */
public final class AdRequest {
    /** Error code reported by every load: the request was valid but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static final class Builder {
        private final Bundle networkExtras = new Bundle();

        /** Stores the extras (for example "npa" = "1") under the adapter's class name. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
