/*
 * Connects Google's Ad Manager classes to the BaseADAgent interface for interstitial, banner and
 * rewarded video ads, while splash and offer wall calls do nothing. Interstitials are loaded one
 * per ADParam id into plaqueMap; openIntersitial shows a full-screen cover dialog and 10 ms later
 * openPlaqueRunnable takes that ad out of the map and shows it. Banners get a bottom container
 * from loadBanner, a freshly requested view on each openBanner, and a 30-second self-refresh that
 * only closeBanner stops. Rewarded video shares one RewardedVideoAd, decides success on close from
 * videoComplete, then reloads. Outcomes go to ADManager.onADTJ, where the code pairs 0 with load
 * events, 1 with open events, and 1 or 0 with success or failure.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.HashMap;

/**
 * Holds per-format state in fields shared between the public calls and the SDK listener callbacks,
 * so the order of load, open and close calls changes which ADParam gets each result.
 */
public class GoogleAgent extends BaseADAgent {
    private static final String TAG = "GoogleAgent";
    public final static String AGENTNAME = "Admob"; //代理名称
    private FrameLayout mBannerAdContainer = null;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Keyed by ADParam id; an entry is added by loadIntersitial and removed when an open is
     * attempted or the ad closes, so a loaded interstitial is shown at most once.
     */
    private HashMap<Integer, PublisherInterstitialAd> plaqueMap = new HashMap<>();
    private Handler openPlaqueHandler = new Handler();
    private Runnable openPlaqueRunnable = new Runnable() {
        @Override
        public void run() {
            // Relies on openIntersitial having set openInterstitialParam before posting this
            // runnable; the entry is removed before the loaded check, so even a failed open needs
            // a new loadIntersitial for that id.
            mPublisherInterstitialAd = plaqueMap.get(openInterstitialParam.getId());
            plaqueMap.remove(openInterstitialParam.getId());
            if (mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()) {
                mPublisherInterstitialAd.show();
            } else {
                // On failure the cover dialog is cancelled here, since no ad callback will arrive
                // to close it.
                openInterstitialParam.openFail();
                Log.i("TAG", "The interstitial wasn't loaded yet.");
                if (dialog != null) {
                    dialog.cancel();//关闭预加载图
                }
            }
        }
    };
    private ADParam openInterstitialParam;
    private RelativeLayout preRelative;
    private Dialog dialog;
    private Handler bannerRefleshHandler = new Handler();
    private Runnable bannerRefleshRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes by repeating openBanner with the last parameter, which also schedules the
            // next refresh.
            if (reOpenBannerParam != null) {
                openBanner(reOpenBannerParam);
            }
        }
    };
    private ADParam reOpenBannerParam;
    /**
     * Cleared by closeBanner so a banner request still in flight cannot attach its view after the
     * banner was closed.
     */
    private boolean canAddBanner = true;
    private RewardedVideoAd mRewardedVideoAd;
    private ADParam videoLoadParam;
    /**
     * False from a successful openVideo until the video closes, leaves the app or fails to load.
     */
    private boolean canLoadVideo = true;
    ADParam openVideoadParam;
    /**
     * Set by onRewarded or onRewardedVideoCompleted and read on close to choose between
     * openSuccess and openFail.
     */
    private boolean videoComplete;

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        onInitFinish(); //初始化完毕.进入加载广告源阶段
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        // Initializes the SDK on each call; adSourceParam is not read.
        MobileAds.initialize(mActivity);
    }

    //<----------------------------加载全屏广告---------------------------->
    @Override
    public void loadIntersitial(final ADParam adParam) {
        try {
            String admobCodeId = adParam.getCode();//代码位编码
            // A new ad object per call; loading again with the same id replaces the earlier map
            // entry without showing it.
            PublisherInterstitialAd pia = new PublisherInterstitialAd(mActivity);
            pia.setAdUnitId(admobCodeId);
            plaqueMap.put(adParam.getId(), pia);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            // Load ads into Interstitial Ads
            pia.loadAd(adRequest);
            pia.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "InterstitialAd load successful,paramId=" + adParam.getId());
                    adParam.setStatusLoadSuccess();//加载成功
                    ADManager.getInstance().onADTJ(adParam, 0, 1);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "InterstitialAd fail,code=" + errorCode);
                    //加载失败
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }

                @Override
                public void onAdOpened() {
                    // Status updates go to the parameter passed to openIntersitial, while the
                    // stats call below uses the parameter captured when this ad was loaded.
                    if (openInterstitialParam != null) {
                        Log.i(TAG, "InterstitialAd open,paramId=" + openInterstitialParam.getId());
                        openInterstitialParam.openSuccess(); //展示成功
                        openInterstitialParam.setStatusOpened();
                    }
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                    if (dialog != null) {
                        dialog.cancel();//关闭预加载图
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    if (dialog != null) {
                        dialog.cancel();//关闭预加载图
                    }
                }

                @Override
                public void onAdClosed() {
                    // Clears the map entry again in case the ad closes by some path other than
                    // openPlaqueRunnable.
                    if (openInterstitialParam != null) {
                        openInterstitialParam.setStatusClosed();
                        plaqueMap.remove(openInterstitialParam.getId());
                        if (dialog != null) {
                            dialog.cancel();//关闭预加载图
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openIntersitial(ADParam adParam) {
        Log.i(TAG, "InterstitialAd open");
        openInterstitialParam = adParam;
        // Inflates the pre_plaque cover layout; tapping it lets the user dismiss the cover before
        // the ad appears.
        preRelative = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.pre_plaque, null);
        preRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();//关闭预加载图
                }
            }
        });
        // The full-screen cover dialog stays up until the ad opens, fails to open, leaves the app,
        // closes, or the user taps it.
        dialog = new Dialog(mActivity, R.style.GoogleNativeDialog);
        // The cover is sized to the full display in pixels, as reported by the activity's
        // resources.
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        dialog.setContentView(preRelative, new ViewGroup.LayoutParams(width, height));
        dialog.show();
        // The ad is looked up and shown 10 ms later on the handler's thread, after the cover
        // dialog has been shown.
        openPlaqueHandler.postDelayed(openPlaqueRunnable, 10);
    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }

    //<----------------------------加载全屏广告---------------------------->

    /***************************************banner广告*********************************************/
    @Override
    public void loadBanner(ADParam adParam) {
        // The container is created once and added over the activity content, full width and
        // anchored bottom centre, so later calls reuse it.
        if (mBannerAdContainer == null) {
            mBannerAdContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mActivity.addContentView(mBannerAdContainer, layoutParams);
        }
        // No request is made here; the banner is marked loaded at once and the real request
        // happens in openBanner.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adParam) {
        canAddBanner = true;
        reOpenBannerParam = adParam;
        // Each openBanner call replaces any pending refresh with the next one 30 seconds later, so
        // the banner keeps refreshing until closeBanner removes the callback.
        bannerRefleshHandler.removeCallbacks(bannerRefleshRunnable);
        bannerRefleshHandler.postDelayed(bannerRefleshRunnable, 30 * 1000);
        String admobCodeId = adParam.getCode();
        // A new view per call, so every refresh is an independent request and the old view is only
        // dropped once the new one has loaded.
        final PublisherAdView mBannerAdview = new PublisherAdView(mActivity);
        mBannerAdview.setAdUnitId(admobCodeId);// 当前banner广告位id
        mBannerAdview.setAdSizes(AdSize.BANNER);// 广告尺寸
        mBannerAdview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBannerAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                Log.i(TAG, "BannerAd load success");
                // If the load finishes after closeBanner, canAddBanner is false and the view is
                // never attached, though the load is still counted.
                if (mBannerAdContainer != null && canAddBanner) {
                    //先移除
                    if (mBannerAdview.getParent() != null) {
                        ((ViewGroup) mBannerAdview.getParent()).removeView(mBannerAdview);
                    }
                    // The container holds at most one banner, and each refresh destroys and
                    // replaces the previous view.
                    if (mBannerAdContainer.getChildCount() > 0) {
                        ((PublisherAdView) mBannerAdContainer.getChildAt(0)).destroy();
                    }
                    mBannerAdContainer.removeAllViews();
                    mBannerAdContainer.addView(mBannerAdview);
                    adParam.openSuccess();
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "BannerAd fail,code=" + errorCode);
                // A failed load leaves the previous banner in place; the refresh already scheduled
                // still retries in 30 seconds.
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }
            @Override public void onAdOpened() {}
            @Override public void onAdLeftApplication() {}
            @Override public void onAdClosed() {}
        });

        // 发起一次广告请求
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mBannerAdview.loadAd(adRequest);
    }

    @Override
    public void closeBanner(ADParam adParam) {
        // Before loadBanner has ever run the container is null and this call changes nothing.
        if (mBannerAdContainer != null) {
            bannerRefleshHandler.removeCallbacks(bannerRefleshRunnable);
            mBannerAdContainer.removeAllViews();
            canAddBanner = false;
        }
    }
    /***************************************banner广告*********************************************/

    /***************************************video广告*********************************************/
    @Override
    public void loadVideo(ADParam adParam) {
        Log.i(TAG, "codeId=" + adParam.getCode());
        // Callbacks always report to the most recent parameter, so a later loadVideo redirects
        // results of an earlier request.
        videoLoadParam = adParam;
        if (mRewardedVideoAd == null) {
            // One shared rewarded instance for the activity; each loadVideo call only replaces its
            // listener.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        }
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            //加载成功
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "video load success,paramId=" + videoLoadParam.getId());
                videoLoadParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(videoLoadParam, 0, 1);
            }

            //展示成功
            @Override
            public void onRewardedVideoAdOpened() {
                Log.i(TAG, "video open");
            }

            //开始播放
            @Override
            public void onRewardedVideoStarted() {
                Log.i(TAG, "video play start");
            }

            //视频关闭
            @Override
            public void onRewardedVideoAdClosed() {
                canLoadVideo = true;
                if (openVideoadParam != null) {
                    // Example: a user who closes the video before onRewarded or
                    // onRewardedVideoCompleted fires leaves videoComplete false, so openFail is
                    // reported and no open stats are sent.
                    if (videoComplete) {
                        openVideoadParam.openSuccess();
                        ADManager.getInstance().onADTJ(openVideoadParam, 1, 1);
                        videoComplete = false;
                        Log.i(TAG, "video close and complete,paramId=" + openVideoadParam.getId());
                    } else {
                        openVideoadParam.openFail();
                    }
                    openVideoadParam.setStatusClosed();
                    // Reload happens only when an openVideo call set openVideoadParam;
                    // canLoadVideo was reset just above so this request is actually sent.
                    loadVideo(videoLoadParam);//重新加载.
                }
            }

            //视频播放结束,奖励到发.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                videoComplete = true;
            }

            //当应用程序进入了后台
            @Override
            public void onRewardedVideoAdLeftApplication() {
                canLoadVideo = true;
            }

            //加载失败
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                canLoadVideo = true;
                // Resetting canLoadVideo lets the next loadVideo send a fresh request after a
                // failure.
                Log.i(TAG, "Video load fail,code=" + errorCode + ",paramId=" + videoLoadParam.getId());
                videoLoadParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(videoLoadParam, 0, 0);
            }

            //视频播放结束
            @Override
            public void onRewardedVideoCompleted() {
                videoComplete = true;
                Log.i(TAG, "Video complete.");
            }
        });
        // canLoadVideo is false from a shown openVideo until the video closes, leaves the app or
        // fails to load. A load requested during playback only swaps the listener and
        // videoLoadParam and sends no request.
        if (canLoadVideo) {
            mRewardedVideoAd.loadAd(adParam.getCode(), new PublisherAdRequest.Builder().build());
        }
    }

    @Override
    public void openVideo(ADParam adParam) {
        // Stored before the loaded check so the close callback knows which parameter to report to.
        openVideoadParam = adParam;
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            // This blocks reloads while the video is showing.
            canLoadVideo = false;
            mRewardedVideoAd.show();
        } else {
            // With no ad loaded or no instance yet, failure is reported at once and canLoadVideo
            // stays unchanged.
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 1, 0);
        }
    }

    @Override
    public void closeVideo(ADParam adParam) {

    }
    /***************************************video广告*********************************************/

    @Override
    public void loadSplash(ADParam adParam) {

    }

    @Override
    public void openSplash(ADParam adParam) {

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

}
