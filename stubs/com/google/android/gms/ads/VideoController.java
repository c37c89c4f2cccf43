// Small stand-in for the unavailable Google Mobile Ads SDK (com.google.android.gms.ads.VideoController).
package com.google.android.gms.ads;

/**
 * Holds the video callbacks of a native ad. The stand-in plays no video, so they are never called.
 */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
