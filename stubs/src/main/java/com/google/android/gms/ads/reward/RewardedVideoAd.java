// Stand-in for the Google Mobile Ads SDK (no ad service here): a rewarded video that fills any
// non-empty ad unit id, shows a plain Dialog as the video and ends after 30 s on the main looper.
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.function.IntConsumer;

/**
 * The SDK's RewardedVideoAd is an interface obtained from MobileAds.getRewardedVideoAdInstance;
 * here it is a class built directly.
 */
public final class RewardedVideoAd {
    private static final long VIDEO_LENGTH_MS = 30 * 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, PublisherAdRequest request) {
        AdRequest.answer(adUnitId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        }, new IntConsumer() {
            @Override
            public void accept(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing here raises onRewardedVideoAdLeftApplication, which the SDK sends when a click
     * leaves the app.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Runnable videoEnd = new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
            }
        };
        Dialog videoScreen = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        videoScreen.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(videoEnd);
                listener.onRewardedVideoAdClosed();
            }
        });
        videoScreen.show();
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        handler.postDelayed(videoEnd, VIDEO_LENGTH_MS);
    }
}
