// Stand-in for the Google Mobile Ads SDK (no ad service here): its entry point.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context) {
        // Only logs a line here; the real SDK starts its services.
        Log.i(TAG, "Mobile Ads initialized for " + context.getPackageName());
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
