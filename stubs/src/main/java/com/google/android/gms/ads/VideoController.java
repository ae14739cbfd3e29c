// Stand-in for the Google Mobile Ads SDK (no ad service here): the video of a native ad. The
// stand-in's ads carry no video content.
package com.google.android.gms.ads;

public final class VideoController {
    private boolean muted;
    private VideoLifecycleCallbacks callbacks;

    public void mute(boolean muted) {
        this.muted = muted;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        // Always false here; the real controller reports true for video ads.
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
