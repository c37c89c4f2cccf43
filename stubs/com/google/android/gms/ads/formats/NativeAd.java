// Small stand-in for the unavailable Google Mobile Ads SDK (com.google.android.gms.ads.formats.NativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Base of native ads; only its image asset type is used.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
