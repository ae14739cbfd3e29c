/*
 * Shows AdMob unified native ads in three forms: an interstitial drawn inside a reused dialog, a
 * banner that requests a new ad every 30 seconds, and a message ad placed at coordinates the
 * caller supplies. Interstitial and message ads are requested in their load methods and held in
 * per-id maps until the matching open method uses them. The banner instead requests and attaches
 * its ad in a single pass inside openBanner, after loadBanner has added its overlay container.
 * Each load, open and click path updates the ADParam's status and reports an event through
 * ADManager.onADTJ. The dialog and both containers are created lazily by the load methods and then
 * reused, so a load must come before the open or close that touches them. Video, offer wall and
 * splash calls are accepted and ignored.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.HashMap;

/**
 * Adapter from the framework's BaseADAgent calls to the AdMob native ad loader; each instance owns
 * one interstitial dialog, one banner container and one message container, the last two added over
 * the activity's content.
 */
public class GoogleNativeAgent  extends BaseADAgent{

    public static final String AGENTNAME = "AdmobNative";
    private static final String TAG = "GoogleNativeAgent";

    //插屏广告数据
    private HashMap<Integer,UnifiedNativeAd> plaqueMap = new HashMap<Integer, UnifiedNativeAd>();
    //插屏dialog
    private Dialog plaqueDialog ;
    //插屏framelayout
    private FrameLayout dialogFrameLayout;
    /**
     * Param most recently passed to openIntersitial. The interstitial click callback and the close
     * button report to this param rather than to the param that loaded the ad.
     */
    private ADParam plaqueParam;

    //横幅
    private FrameLayout bannerContainer;
    /**
     * Last param given to openBanner; the refresh runnable reopens with it, so each refresh reuses
     * the same ad unit code and layout values. It is never reset to null.
     */
    private ADParam reOpenBannerParam;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this agent, and each banner refresh runs there.
     */
    private Handler bannerRefleshHandler = new Handler();
    private Runnable bannerRefleshRunnable =new Runnable() {
        @Override
        public void run() {
            // Null only before the first openBanner; after that the runnable always has a param to
            // reopen with.
            if(reOpenBannerParam != null){
                openBanner(reOpenBannerParam);
            }

        }
    };
    /**
     * Cleared by closeBanner and set again by openBanner. A banner whose load finishes after
     * closeBanner is still built, but it is not attached, because the attach step checks this
     * flag.
     */
    private boolean canAddBanner = true;

    //通知栏
    private HashMap<Integer,FrameLayout> msgMap = new HashMap<Integer, FrameLayout>();
    /**
     * Full-size overlay created by the first loadMsg; openMsg and closeMsg use it directly.
     * Prebuilt message layouts wait in msgMap, keyed by param id, until they are opened or closed.
     */
    private FrameLayout mMsgContainer;



    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public boolean init(Activity activity){
        // Nothing is requested here: the SDK is started in loadAdSource, and completion is
        // reported at once.
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adsourceParam){
        // Starts the Mobile Ads SDK with the activity; adsourceParam is not read.
        MobileAds.initialize(mActivity);
    }
    @Override
    public void loadVideo(ADParam param){
    }
    @Override
    public void openVideo(ADParam param ){
    }
    @Override
    public void closeVideo(ADParam param ){

    }
    @Override
    public void loadOfferWall(ADParam param){

    }
    @Override
    public void openOfferWall(ADParam param ){

    }
    @Override
    public void loadSplash(ADParam param){

    }
    @Override
    public void openSplash(ADParam param ){

    }

    @Override
    public void loadIntersitial(final ADParam adParam){
        // The dialog and its FrameLayout are built once and reused by every interstitial, so later
        // calls only start a new request. Because the dialog is not cancelable, the back key does
        // not dismiss it, and the close button in the ad layout is the way out.
        if(plaqueDialog == null) {
            plaqueDialog = new Dialog(mActivity, R.style.GoogleNativeDialog);
            plaqueDialog.setCancelable(false);
            Window window = plaqueDialog.getWindow(); // 得到对话框的窗口．
            window.setBackgroundDrawable(null ); // 设置对话框背景为透明
            // WRAP_CONTENT with CENTER sizes the window to the fixed ad frame added in
            // openIntersitial and keeps it in the middle of the screen.
            WindowManager.LayoutParams wl = window.getAttributes();
            if(wl != null) {
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.CENTER;
            }
            window.setAttributes(wl);
            dialogFrameLayout = new FrameLayout(mActivity);
            window.setContentView(dialogFrameLayout);
        }

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // Requests one native ad for the param's ad unit code. A loaded ad is stored in plaqueMap
        // under the param id, replacing any unopened ad stored under that id, and it waits there
        // for openIntersitial.
        AdLoader adLoader = new AdLoader.Builder(mActivity, adParam.getCode())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        Log.i(TAG,"Plaque load success");
                        // A null ad counts as a load failure and gets the same (0, 0) report that
                        // onAdFailedToLoad sends.
                        if(unifiedNativeAd != null){
                            Log.d(TAG, "Advertiser=" + unifiedNativeAd.getAdvertiser());
                            Log.d(TAG, "Body=" + unifiedNativeAd.getBody());
                            Log.d(TAG, "Headline=" + unifiedNativeAd.getHeadline());
                            plaqueMap.put(adParam.getId(), unifiedNativeAd);
                            adParam.setStatusLoadSuccess();//加载成功
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                        }else {
                            Log.e(TAG,"unifiedNativeAd is null");
                            adParam.setStatusLoadFail();
                            ADManager.getInstance().onADTJ(adParam, 0, 0);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG,"Plaque load fail,errorCode="+errorCode);
                        adParam.setStatusLoadFail();//加载失败
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                    }

                    // The closed, opened and loaded callbacks only call the base method or log.
                    // The dialog's visibility is driven by openIntersitial and the close button
                    // alone.
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.i(TAG,"Plaque opened.");

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.i(TAG,"Plaque click.");
                        // Clicks go to plaqueParam, the param last opened, not to adParam. The
                        // check skips reporting while no interstitial has been opened yet.
                        if(plaqueParam != null){
                            plaqueParam.onClicked();
                            ADManager.getInstance().onADTJ(plaqueParam, 2, 1);
                        }
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                //设置native广告里图片的方向
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                // setRequestMultipleImages:native广告支持一个广告请求里有多张图片。
                .setRequestMultipleImages(false)
                //设置AdChoices选项在native广告素材内容里显示的位置。
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setVideoOptions(videoOptions)//视频播放需要设置
                .build())
                .build();
        // The request is asynchronous, so the param status is still unchanged when this method
        // returns; the results arrive later in the listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void openIntersitial(ADParam param){
        // Saved before the lookup so that the fail branch, the close button and click reports all
        // use this param.
        plaqueParam = param;
        UnifiedNativeAd unifiedNativeAd = plaqueMap.get(param.getId());
        // Removing the entry lets each loaded ad be opened only once. A second open with the same
        // id finds nothing and calls openFail until another load succeeds.
        plaqueMap.remove(param.getId());
        if(unifiedNativeAd != null) {
            // A fresh layout is inflated on each open. The whole inflated layout is what goes into
            // the dialog, and the close button is looked up from it rather than from the ad view.
            RelativeLayout unifiedNativeAdTemp = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.google_native_plaque, null);
            //绑定native布局容器
            final UnifiedNativeAdView unifiedNativeAdView = unifiedNativeAdTemp.findViewById(R.id.native_ad_container);

            //title
            TextView titleTextView = unifiedNativeAdView.findViewById(R.id.tv_tittle);
            // Each asset is bound only when the ad supplies it. A missing headline or body leaves
            // its text view unfilled and not registered with the ad view, while a missing icon
            // hides the icon view.
            if (unifiedNativeAd.getHeadline() != null) {
                titleTextView.setText(unifiedNativeAd.getHeadline());
                unifiedNativeAdView.setHeadlineView(titleTextView);
            }
            // desc
            TextView descTextView = unifiedNativeAdView.findViewById(R.id.tv_desc);
            if (unifiedNativeAd.getBody() != null) {
                descTextView.setText(unifiedNativeAd.getBody());
                unifiedNativeAdView.setBodyView(descTextView);
            }
            // icon
            ImageView iconImgView = unifiedNativeAdView.findViewById(R.id.resource_icon);
            if (unifiedNativeAd.getIcon() != null) {
                iconImgView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                unifiedNativeAdView.setIconView(iconImgView);
            } else {
                iconImgView.setVisibility(View.GONE);
            }
            // image
            ImageView bigImgView = unifiedNativeAdView.findViewById(R.id.img_big);
            // Only the first image is used, matching setRequestMultipleImages(false). The three
            // checks cover a null list, an empty list and a null first entry.
            if (unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0 && unifiedNativeAd.getImages().get(0) != null) {
                bigImgView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                unifiedNativeAdView.setImageView(bigImgView);
            }

            // 视频
            MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
            // The media view is always registered; it is hidden only when the video controller
            // reports that the ad has no video content.
            unifiedNativeAdView.setMediaView(mediaView);
            VideoController vc = unifiedNativeAd.getVideoController();
            vc.mute(true);

            // The callback only calls the base method, so the end of a video has no effect here.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            if (!vc.hasVideoContent()) {
                mediaView.setVisibility(View.GONE);
            }

            //关闭按钮
            ImageView closeBtn = unifiedNativeAdTemp.findViewById(R.id.goog_close);
            // Closing empties the frame, marks plaqueParam closed, hides the dialog without
            // dismissing it so it can be reused, and destroys this ad view. plaqueParam is read at
            // click time, so it is whichever param was opened last.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFrameLayout.removeAllViews();
                    plaqueParam.setStatusClosed();
                    plaqueDialog.hide();
                    unifiedNativeAdView.destroy();
                }
            });

            //点击事件
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView);
            //绑定广告数据
            unifiedNativeAdView.setNativeAd(unifiedNativeAd);

            // Clears the previous interstitial layout, which the close button may already have
            // removed. A tap anywhere on the ad view counts as a click, since the ad view itself
            // is registered as the call-to-action view.
            dialogFrameLayout.removeAllViews();
            FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The fixed 300 x 280 dp box is converted to pixels; at a density of 2.0 this gives
            // 600 x 560 px.
            lParam.width = dip2px(300);
            lParam.height = dip2px(280);
            dialogFrameLayout.addView(unifiedNativeAdTemp, lParam);
            // The dialog is shown only after the layout is attached, and the open is then reported
            // with the (1, 1) pair.
            plaqueDialog.show();
            plaqueParam.openSuccess();
            ADManager.getInstance().onADTJ(plaqueParam, 1, 1);
        }else{
            // No stored ad for this id, so nothing is shown and nothing is reported to ADManager.
            plaqueParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam param){
        // Hides the dialog but keeps the frame's views and does not destroy the ad view; the next
        // open clears them. plaqueDialog is created by loadIntersitial, so a load must come first.
        plaqueDialog.hide();


        param.setStatusClosed();
    }
    @Override
    public void loadBanner(ADParam param){
        // No ad is requested here. Only the full-screen overlay that holds banners is added, once,
        // and the param is marked loaded straight away; the request itself happens in openBanner.
        if(bannerContainer == null) {
            bannerContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(bannerContainer, mLayoutParams);
        }
        param.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adParam){
        Log.d(TAG,"Open native banner,paramId="+adParam.getId());
        // Re-enables attaching in case an earlier closeBanner cleared the flag.
        canAddBanner = true;
        reOpenBannerParam = adParam;
        // Starts the refresh cycle, replacing any pending refresh. Every 30 s the runnable calls
        // openBanner with the latest param, and that call posts the runnable again. Only
        // closeBanner's removeCallbacks ends the cycle.
        bannerRefleshHandler.removeCallbacks(bannerRefleshRunnable);
        bannerRefleshHandler.postDelayed(bannerRefleshRunnable,30000);

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // Each call, including every refresh, makes a new request. The banner already on screen
        // stays until the new ad arrives and replaces it.
        AdLoader adLoader = new AdLoader.Builder(mActivity, adParam.getCode())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.i(TAG,"banner load success,paramId="+adParam.getId());
                        // The try only guards the number parsing of the layout values. A bad value
                        // is reported as an open failure after load success has already been
                        // reported for the same param.
                        try {
                            if (unifiedNativeAd != null) {
                                Log.d(TAG, "Advertiser=" + unifiedNativeAd.getAdvertiser());
                                Log.d(TAG, "Body=" + unifiedNativeAd.getBody());
                                Log.d(TAG, "Headline=" + unifiedNativeAd.getHeadline());

                                // Load success is reported before the view is built, so it is
                                // counted even when the banner is never attached because
                                // canAddBanner is false.
                                adParam.setStatusLoadSuccess();
                                ADManager.getInstance().onADTJ(adParam, 0, 1);


                                // Each loaded banner gets its own inflated layout. native_ad_view
                                // is the id used later to find and destroy the previous banner.
                                FrameLayout unifiedNativeAdTemp = (FrameLayout) mActivity.getLayoutInflater().inflate(R.layout.google_native_banner, null);
                                //绑定native布局容器
                                UnifiedNativeAdView unifiedNativeAdView = unifiedNativeAdTemp.findViewById(R.id.native_ad_view);
                                // title
                                TextView titleTextView = unifiedNativeAdView.findViewById(R.id.tv_tittle);
                                if (unifiedNativeAd.getHeadline() != null) {
                                    titleTextView.setText(unifiedNativeAd.getHeadline());
                                    unifiedNativeAdView.setHeadlineView(titleTextView);
                                }
                                // desc
                                TextView descTextView = unifiedNativeAdView.findViewById(R.id.tv_desc);
                                if (unifiedNativeAd.getBody() != null) {
                                    descTextView.setText(unifiedNativeAd.getBody());
                                    unifiedNativeAdView.setBodyView(descTextView);
                                }
                                // icon
                                ImageView iconImgView = unifiedNativeAdView.findViewById(R.id.resource_icon);
                                if (unifiedNativeAd.getIcon() != null) {
                                    iconImgView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                                    unifiedNativeAdView.setIconView(iconImgView);
                                    iconImgView.setVisibility(View.VISIBLE);
                                } else {
                                    iconImgView.setVisibility(View.GONE);
                                }

                                // image
                                ImageView bigImgView = unifiedNativeAdView.findViewById(R.id.img_big);
                                if (unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0 && unifiedNativeAd.getImages().get(0) != null) {
                                    bigImgView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                                    unifiedNativeAdView.setImageView(bigImgView);
                                }

                                //media
                                //视频
                                MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
                                unifiedNativeAdView.setMediaView(mediaView);
                                VideoController vc = unifiedNativeAd.getVideoController();
                                vc.mute(true);

                                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                                    @Override
                                    public void onVideoEnd() {
                                        super.onVideoEnd();
                                    }
                                });
                                if (!vc.hasVideoContent()) {
                                    mediaView.setVisibility(View.GONE);
                                }

                                //关闭按钮
                                ImageView closeBtn = unifiedNativeAdTemp.findViewById(R.id.google_close);
                                // This close button only removes the views. The refresh runnable
                                // and canAddBanner are left as they are, so the next refresh shows
                                // a banner again within 30 s.
                                closeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bannerContainer.removeAllViews();
                                    }
                                });

                                //native的按钮点击事件
                                Button adBtn = unifiedNativeAdView.findViewById(R.id.btn_click);
                                //由于这个按钮最终是要绑定到setCallToActionView中的，所以按钮本身是没有点击事件的，需要应用从unifiedNativeAd中取得
                                adBtn.setText(unifiedNativeAd.getCallToAction());
                                // Only the button is registered as the click target here, while
                                // the interstitial registers its whole ad view.
                                unifiedNativeAdView.setCallToActionView(adBtn);
                                //绑定广告数据
                                unifiedNativeAdView.setNativeAd(unifiedNativeAd);

                                // With no container, or after closeBanner, the ad is bound but
                                // never shown, and no open event is reported.
                                if (bannerContainer != null && canAddBanner) {
                                    FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    // All four values start at -1 and stay -1 when the param has
                                    // no value for the key. For example, when none are given,
                                    // gravity becomes bottom center and the width falls back to
                                    // the display width below.
                                    int x = -1;
                                    int y = -1;
                                    int width = -1;
                                    int height = -1;
                                    String str = adParam.getValue("x");
                                    if (str.length() > 0) {
                                        x = Integer.parseInt(str);
                                    }
                                    str = adParam.getValue("y");
                                    if (str.length() > 0) {
                                        y = Integer.parseInt(str);
                                    }
                                    Log.d(TAG, "x=" + x + " y=" + y);
                                    // An absent x or y is passed through as a -1 px margin; the
                                    // right and bottom margins are always -1.
                                    lParam.setMargins(x, y, -1, -1);
                                    str = adParam.getValue("width");
                                    if (str.length() > 0) {
                                        width = Integer.parseInt(str);
                                    }
                                    // -1 equals MATCH_PARENT, but it is replaced by a pixel width
                                    // just below.
                                    lParam.width = width;
                                    str = adParam.getValue("height");
                                    if (str.length() > 0) {
                                        height = Integer.parseInt(str);
                                    }
                                    lParam.height = height;
                                    // Bottom-center placement applies only when all four values
                                    // are absent. If any one of them is given, gravity stays unset
                                    // and the banner is placed from the top-left corner, offset by
                                    // the margins.
                                    if (x == -1 && y == -1 && width == -1 && height == -1) {
                                        lParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                    }

                                    Log.d(TAG, "width=" + width + " height=" + height);
                                    WindowManager wm = mActivity.getWindowManager();
                                    // The width falls back to the full display width in pixels,
                                    // for example 1080 on a screen 1080 px wide.
                                    if (lParam.width == -1) {
                                        lParam.width = wm.getDefaultDisplay().getWidth();
                                    }
                                    Log.d(TAG, "width=" + px2dip(lParam.width));
                                    if (lParam.height == -1) {
                                        // A missing height becomes 45 dp in landscape and ends as
                                        // 50 dp in portrait; at a density of 3.0 that is 135 px
                                        // and 150 px. Any other orientation value leaves it at -1,
                                        // which is MATCH_PARENT.
                                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                            lParam.height = dip2px(45);
                                        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            lParam.height = lParam.width / 7;

                                            lParam.height = dip2px(50);

                                        }
                                    }
                                    // Only one banner is shown at a time: each refresh destroys
                                    // and replaces the previous view.
                                    if (bannerContainer.getChildCount() > 0) {
                                        ((UnifiedNativeAdView) bannerContainer.getChildAt(0).findViewById(R.id.native_ad_view)).destroy();
                                    }
                                    bannerContainer.removeAllViews();
                                    bannerContainer.addView(unifiedNativeAdTemp, lParam);
                                    // Reported as opened each time a view is attached, so every
                                    // refresh that shows an ad counts as a new open.
                                    adParam.openSuccess();
                                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                                }
                            } else {
                                Log.e(TAG, "unifiedNativeAd is null");
                                // Reports the load failure to ADManager only; the param status is
                                // not changed in this branch.
                                ADManager.getInstance().onADTJ(adParam, 0, 0);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            adParam.openFail();
                            ADManager.getInstance().onADTJ(adParam, 1, 0);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG,"banner load fail,errorCode="+errorCode);
                        // A failed refresh leaves the banner already on screen in place, and the
                        // runnable posted at the start of openBanner tries again 30 s later.
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.i(TAG,"Banner opened.");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.i(TAG,"Banner click.paramId="+adParam.getId());
                        // Clicks go to this request's param, so each refreshed banner reports its
                        // own clicks.
                        adParam.onClicked();
                        ADManager.getInstance().onADTJ(adParam, 2, 1);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        //设置native广告里图片的方向
                        .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                        // setRequestMultipleImages:native广告支持一个广告请求里有多张图片。
                        .setRequestMultipleImages(false)
                        //设置AdChoices选项在native广告素材内容里显示的位置。
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setVideoOptions(videoOptions)//视频播放需要设置
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void closeBanner(ADParam param){
        // Stops the refresh cycle and clears the flag so that a load still in flight is not
        // attached. The banner views are removed but not destroyed. Does nothing before loadBanner
        // has created the container.
        if(bannerContainer != null) {
            bannerRefleshHandler.removeCallbacks(bannerRefleshRunnable);
            bannerContainer.removeAllViews();
            canAddBanner = false;
        }
    }

    /***************************************** 主动消息 start*********************************************/
    @Override
    public void loadMsg(final ADParam adParam){
        // The overlay is added once and shared by all message ads. Unlike the interstitial, the ad
        // view is fully built and bound during the load, and openMsg only attaches it.
        if(mMsgContainer == null ){
            mMsgContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams msgLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(mMsgContainer, msgLp);
        }

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // Uses the banner layout; AdChoices is placed top-left here, not top-right as in the other
        // two loaders.
        AdLoader adLoader = new AdLoader.Builder(mActivity, adParam.getCode())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.i(TAG,"Msg load success");
                        // The built layout is stored in msgMap under the param id; a later
                        // successful load with the same id replaces the stored view.
                        if(unifiedNativeAd != null){
                            //加载本地容器
                            FrameLayout unifiedNativeAdTemp = (FrameLayout)mActivity.getLayoutInflater().inflate(R.layout.google_native_banner, null);
                            //绑定native布局容器
                            final UnifiedNativeAdView unifiedNativeAdView = unifiedNativeAdTemp.findViewById(R.id.native_ad_view);

                            // title
                            TextView  titleTextView = unifiedNativeAdView.findViewById(R.id.tv_tittle);
                            if(unifiedNativeAd.getHeadline() != null) {
                                titleTextView.setText(unifiedNativeAd.getHeadline());
                                unifiedNativeAdView.setHeadlineView(titleTextView);
                            }
                            // desc
                            TextView descTextView = unifiedNativeAdView.findViewById(R.id.tv_desc);
                            if(unifiedNativeAd.getBody() != null) {
                                descTextView.setText(unifiedNativeAd.getBody());
                                unifiedNativeAdView.setBodyView(descTextView);
                            }
                            // icon
                            ImageView iconImgView = unifiedNativeAdView.findViewById(R.id.resource_icon);
                            if(unifiedNativeAd.getIcon() != null) {
                                iconImgView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                                unifiedNativeAdView.setIconView(iconImgView);
                                iconImgView.setVisibility(View.VISIBLE);
                            }else {
                                iconImgView.setVisibility(View.GONE);
                            }
                            // image
                            ImageView bigImgView = unifiedNativeAdView.findViewById(R.id.img_big);
                            if(unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size()>0 && unifiedNativeAd.getImages().get(0) != null) {
                                bigImgView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                                unifiedNativeAdView.setImageView(bigImgView);
                            }

                            //media
                            //视频
                            MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
                            unifiedNativeAdView.setMediaView(mediaView);
                            VideoController vc = unifiedNativeAd.getVideoController();
                            vc.mute(true);

                            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                                @Override
                                public void onVideoEnd() {
                                    super.onVideoEnd();
                                }
                            });
                            if (!vc.hasVideoContent()) {
                                mediaView.setVisibility(View.GONE);
                            }

                            // The message close button clears the whole shared container, so
                            // whatever message is on screen is removed, not only this one.
                            ImageView closeBtn = (ImageView)unifiedNativeAdTemp.findViewById(R.id.google_close);
                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i(TAG,"Msg close");
                                    mMsgContainer.removeAllViews();
                                    adParam.setStatusClosed();
                                    // Releases the native ad and drops its msgMap entry.
                                    unifiedNativeAdView.destroy();
                                    msgMap.remove(adParam.getId());
                                }
                            });

                            // Only the button is registered as the click target, as in the banner.
                            Button adBtn = unifiedNativeAdView.findViewById(R.id.btn_click);
                            //由于这个按钮最终是要绑定到setCallToActionView中的，所以按钮本身是没有点击事件的，需要应用从unifiedNativeAd中取得
                            adBtn.setText(unifiedNativeAd.getCallToAction());

                            unifiedNativeAdView.setCallToActionView(adBtn);
                            //绑定广告数据
                            unifiedNativeAdView.setNativeAd(unifiedNativeAd);

                            msgMap.put(adParam.getId(), unifiedNativeAdTemp);
                            adParam.setStatusLoadSuccess();
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                        }
                        else{
                            // A null ad counts as a load failure and gets the same report as
                            // onAdFailedToLoad.
                            adParam.setStatusLoadFail();
                            ADManager.getInstance().onADTJ(adParam, 0, 0);
                        }

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG,"Msg load fail,errorCode="+errorCode);
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam, 0, 0);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.i(TAG,"Msg opened.");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Only logs; the load outcome is handled in onUnifiedNativeAdLoaded and
                        // onAdFailedToLoad.
                        Log.i(TAG,"Msg onAdLoaded.");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.i(TAG,"Msg clicked.paramId="+adParam.getId());
                        adParam.onClicked();
                        ADManager.getInstance().onADTJ(adParam, 2, 1);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                        // setRequestMultipleImages:native广告支持一个广告请求里有多张图片。
                        .setRequestMultipleImages(false)
                        //设置AdChoices选项在native广告素材内容里显示的位置。
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .setVideoOptions(videoOptions)//视频播放需要设置
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void openMsg(ADParam param){
        // Both the container from loadMsg and a stored view for this id are needed. Otherwise the
        // call returns without changing the param or reporting anything.
        FrameLayout unifiedNativeAdT = msgMap.get(param.getId());
        if(mMsgContainer != null && unifiedNativeAdT != null) {
            try {
                FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                int x = -1;
                int y = -1;
                int width = -1;
                int height = -1;
                // Uses the same -1 defaults as the banner, but with no bottom-center fallback. A
                // missing width or height stays -1 (MATCH_PARENT), and a missing x or y becomes a
                // -1 px margin.
                String str = param.getValue("x");
                if(str.length()>0) {
                    x = Integer.parseInt(str);
                }
                str = param.getValue("y");
                if(str.length()>0) {
                    // When both are given, the box moves up 25 dp and, below, grows by 25 dp, so
                    // its bottom edge stays where y and height put it. At a density of 2.0, y=400
                    // and height=200 give a top of 350 and a height of 250, so the bottom is still
                    // 600.
                    y = Integer.parseInt(str) - dip2px(25);
                }
                Log.i(TAG,"x="+x+" y="+y);
                lParam.setMargins(x,y, -1, -1);
                str = param.getValue("width");
                if(str.length()>0) {
                    width = Integer.parseInt(str);
                }
                lParam.width = width;
                str = param.getValue("height");
                if(str.length()>0) {
                    height = Integer.parseInt(str) + dip2px(25);
                }

                lParam.height = height;

                // The view stays in msgMap after opening, so the same prebuilt ad can be attached
                // again until closeMsg or its close button removes it.
                mMsgContainer.removeAllViews();
                // Removing all views first matters when the same stored view is opened twice in a
                // row, because a view can have only one parent.
                mMsgContainer.addView(unifiedNativeAdT, lParam);
                param.openSuccess();
                ADManager.getInstance().onADTJ(param, 1, 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A non-numeric layout value gives openFail, and the stored view stays in msgMap
                // for a later open.
                param.openFail();
                ADManager.getInstance().onADTJ(param, 1, 0);
            }
        }
    }

    @Override
    public void closeMsg(ADParam param){
        // Destroys the stored ad view if there is one, then drops the entry and empties the
        // container. Closing an unknown id still clears whatever message is shown. The container
        // comes from loadMsg, so a close needs a prior load.
        FrameLayout unifiedNativeAdT = msgMap.get(param.getId());
        if(unifiedNativeAdT != null){
            UnifiedNativeAdView unifiedNativeAdView = unifiedNativeAdT.findViewById(R.id.native_ad_view);
            unifiedNativeAdView.destroy();
        }
        msgMap.remove(param.getId());
        mMsgContainer.removeAllViews();
    }


    //根据手机的分辨率px(像素)
    public int px2dip(float pxValue) {
        // Converts pixels to dp, rounding half up by adding 0.5 before truncating; 1080 px at a
        // density of 3.0 gives 360.5, which becomes 360. Only used for a log line.
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private int dip2px(float dipValue) {
        // Converts dp to pixels with the same rounding; 25 dp at a density of 2.625 is 65.625,
        // plus 0.5 gives 66.
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Scales a drawable to nw x nh pixels: it is first drawn into a bitmap at its intrinsic size,
     * then scaled by nw/width and nh/height. A 100 x 50 drawable with nw=200 and nh=200 gets
     * factors of 2.0 and 4.0, so the result is 200 x 200.
     */
    private Drawable creatNewDrawable(Drawable drawable, int nw, int nh){
        //取得自己的图片的宽和高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        //新建一个bitmap对象
        Bitmap bitmap = drawableToBitmap(drawable);
        // The float casts in postScale keep fractional factors, so 150/100 gives 1.5 instead of
        // the integer 1. The final true turns on bitmap filtering while scaling.
        Matrix matrix = new Matrix();
        //缩放到指定的宽和高
        matrix.postScale((float)nw/width, (float)nh/height);
        //设置matrix对象和过滤器
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        //新建一个drawable对象
        return new BitmapDrawable(null, newbm);
    }

    /**
     * Draws the drawable into a new bitmap the size of its intrinsic bounds. Drawables with no
     * intrinsic size report -1, and Bitmap.createBitmap rejects sizes that are not positive.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        //取得Drawable对象的宽和高，也就是大小
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        //不透明时用RGB_565，否则用ARGB_8888
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;
        //建立一个bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        //建立canvas画布，将Drawable对象在canvas画布上画出
        Canvas canvas = new Canvas(bitmap);
        //设置Drawable对象的大小
        drawable.setBounds(0, 0, width, height);
        //Drawable对象就已经画到了canvas画布上
        drawable.draw(canvas);
        return bitmap;
    }
}
