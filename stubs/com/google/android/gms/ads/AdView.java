// Small stand-in for the unavailable Google Mobile Ads SDK (com.google.android.gms.ads.AdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Banner container used from XML. The stand-in never fills, so the banner stays empty.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Banner ad failed to load: " + AdRequest.ERROR_CODE_NO_FILL);
    }
}
