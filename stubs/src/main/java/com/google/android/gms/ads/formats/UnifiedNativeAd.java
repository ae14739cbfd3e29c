// Stand-in for the Google Mobile Ads SDK (no ad service here): a native ad whose texts name the
// ad unit it was requested for, with a plain colour as icon and as its one image, and no video.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public final class UnifiedNativeAd extends NativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private final VideoController videoController = new VideoController();

    /**
     * The SDK's UnifiedNativeAd is abstract and filled by the ad server; here it is built
     * directly, and an ad unit "u1" gives the headline "Ad for u1".
     */
    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad for " + adUnitId;
    }

    public String getBody() {
        return "An ad served for the ad unit " + adUnitId;
    }

    public String getAdvertiser() {
        return "Advertiser of " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public NativeAd.Image getIcon() {
        return image(Color.BLUE);
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(image(Color.GREEN));
    }

    public VideoController getVideoController() {
        return videoController;
    }

    AdListener getAdListener() {
        return adListener;
    }

    private static NativeAd.Image image(final int color) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }
        };
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
