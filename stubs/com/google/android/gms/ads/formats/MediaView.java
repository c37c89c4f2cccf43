// Small stand-in for the unavailable Google Mobile Ads SDK (com.google.android.gms.ads.formats.MediaView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container for a native ad's main image or video, used from XML.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
