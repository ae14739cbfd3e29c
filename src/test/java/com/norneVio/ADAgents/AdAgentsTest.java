/*
 * Checks both agents on a Robolectric activity: statuses, open results and clicks on each ADParam,
 * the statistics lines ADManager logs, and where views are attached. Each test starts from a fresh
 * activity and two freshly inited agents, so init has run but loadAdSource has not. Ad requests
 * answer through posts to the main looper, so tests call idleFor before checking a load and use
 * long idleFor spans to drive banner refreshes. Counts come from stats, which matches ADManager's
 * log text keyed only by param id and code.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.AdAgentsExample.idleFor;
import static com.norneVio.ADAgents.AdAgentsExample.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.norneVio.ADParam;
import com.norneVio.ADParam.Status;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdAgentsTest {
    private Activity activity;
    private GoogleAgent admob;
    private GoogleNativeAgent admobNative;

    @Before
    public void setUp() {
        // A new activity per test keeps views and dialogs from one test out of the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        admob = new GoogleAgent();
        admobNative = new GoogleNativeAgent();
        // Only init runs here, so assertStart can check that the SDK is initialised by
        // loadAdSource and not before.
        admob.init(activity);
        admobNative.init(activity);
    }

    // ---------------------------------- Admob ----------------------------------

    @Test
    public void admobStartReportsInitFinishedAndInitialisesTheSdk() {
        assertStart(admob);
    }

    @Test
    public void admobInterstitialShowsCoverThenAdOnceAndReportsEachStep() {
        ADParam param = new ADParam(1, "interstitial", null);
        admob.loadIntersitial(param);
        // Lets the posted load answer run before the status is checked.
        idleFor(0);
        assertEquals(Status.LOAD_SUCCESS, param.getStatus());
        // stats(param, 0, 1) counts load successes: type 0 is load, result 1 success.
        assertEquals(1, stats(param, 0, 1));

        admob.openIntersitial(param);
        // The first dialog is the agent's cover, shown at once and expected gone after 10 ms, when
        // the ad itself opens.
        Dialog cover = ShadowDialog.getLatestDialog();
        assertTrue(cover.isShowing());
        idleFor(10);
        assertFalse(cover.isShowing());
        assertEquals(Status.OPENED, param.getStatus());
        assertEquals(Boolean.TRUE, param.getOpenResult());
        assertEquals(1, stats(param, 1, 1));

        // The latest dialog is now PublisherInterstitialAd's ad screen; dismissing it fires
        // onAdClosed, which should set CLOSED.
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(0);
        assertEquals(Status.CLOSED, param.getStatus());

        admob.openIntersitial(param); // each load opens once
        idleFor(10);
        // PublisherInterstitialAd.show clears its loaded flag, so without a new load this open
        // fails and the success count stays 1.
        assertEquals(Boolean.FALSE, param.getOpenResult());
        assertEquals(1, stats(param, 1, 1));
    }

    @Test
    public void admobBannerAttachesAtTheBottomRefreshesAndStopsOnClose() {
        ADParam param = new ADParam(2, "banner", null);
        admob.loadBanner(param);
        // The banner container is expected as the first child of the content view as soon as
        // loadBanner returns, before any open.
        ViewGroup container = (ViewGroup) content().getChildAt(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);

        admob.openBanner(param);
        // The ad view and the success line are expected only once the posted answer has run.
        idleFor(0);
        assertTrue(container.getChildAt(0) instanceof PublisherAdView);
        assertEquals(Boolean.TRUE, param.getOpenResult());
        assertEquals(1, stats(param, 1, 1));

        idleFor(30 * 1000);
        // One refresh after 30 s: the request made on open plus one more gives 2 load lines.
        assertEquals(2, stats(param, 0, 1));
        // The refresh replaces the ad view rather than stacking a second one.
        assertEquals(1, container.getChildCount());

        admob.closeBanner(param);
        assertEquals(0, container.getChildCount());
        // 60 s with no new load line shows the refresh stopped.
        idleFor(60 * 1000);
        assertEquals(2, stats(param, 0, 1));

        admob.openBanner(param);
        admob.openBanner(param); // opening again restarts the refresh rather than adding one
        idleFor(30 * 1000);
        // 5 = the 2 earlier loads plus one for each open and one refresh; a second running refresh
        // would make it 6.
        assertEquals(5, stats(param, 0, 1));
    }

    @Test
    public void admobVideoWatchedToTheEndSucceedsAndReloads() {
        ADParam param = new ADParam(3, "video", null);
        admob.loadVideo(param);
        idleFor(0);
        assertEquals(1, stats(param, 0, 1));

        admob.openVideo(param);
        // Watched 30 s before its screen is dismissed; the next test closes at 29 s and expects
        // failure.
        idleFor(30 * 1000);
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(0);
        assertEquals(Boolean.TRUE, param.getOpenResult());
        assertEquals(1, stats(param, 1, 1));
        // The second load line is the reload that follows the close.
        assertEquals(2, stats(param, 0, 1));
    }

    @Test
    public void admobVideoClosedBeforeItsEndFails() {
        ADParam param = new ADParam(3, "video", null);
        admob.loadVideo(param);
        idleFor(0);
        admob.openVideo(param);
        idleFor(29 * 1000);
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(0);
        assertEquals(Boolean.FALSE, param.getOpenResult());
        // No open success line is counted for a video closed early.
        assertEquals(0, stats(param, 1, 1));
    }

    // ------------------------------- AdmobNative -------------------------------

    @Test
    public void admobNativeStartReportsInitFinishedAndInitialisesTheSdk() {
        assertStart(admobNative);
    }

    @Test
    public void nativeInterstitialBindsTheAdCountsAClickAndCloses() {
        ADParam param = new ADParam(4, "plaque", null);
        admobNative.loadIntersitial(param);
        idleFor(0);
        assertEquals(Status.LOAD_SUCCESS, param.getStatus());
        assertEquals(1, stats(param, 0, 1));

        admobNative.openIntersitial(param);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View adView = dialog.findViewById(R.id.native_ad_container);
        // The title is expected to name the ad unit code, which shows the dialog bound the ad
        // loaded for this param.
        assertTrue(((TextView) adView.findViewById(R.id.tv_tittle)).getText().toString().contains("plaque"));
        // The size is read from the container's parent: 300 wide, 280 high.
        ViewGroup.LayoutParams size = ((View) adView.getParent()).getLayoutParams();
        assertEquals(300, size.width);
        assertEquals(280, size.height);
        assertEquals(Boolean.TRUE, param.getOpenResult());
        assertEquals(1, stats(param, 1, 1));

        // Clicking the bound ad view should both raise the param's clicks and log a click line,
        // type 2.
        adView.performClick();
        assertEquals(1, param.getClicks());
        assertEquals(1, stats(param, 2, 1));

        // goog_close is the dialog's own close button; closeIntersitial below must give the same
        // result.
        dialog.findViewById(R.id.goog_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Status.CLOSED, param.getStatus());

        // The same dialog object is expected to show again for the second open.
        admobNative.loadIntersitial(param);
        idleFor(0);
        admobNative.openIntersitial(param);
        assertTrue(dialog.isShowing());
        admobNative.closeIntersitial(param);
        assertFalse(dialog.isShowing());
        assertEquals(Status.CLOSED, param.getStatus());
    }

    @Test
    public void nativeBannerIsPlacedByItsValuesCountsAClickAndRefreshes() {
        ADParam param = new ADParam(5, "native-banner", values("10", "20", "200", "60"));
        admobNative.loadBanner(param);
        // Unlike the Admob banner container, which sits at the bottom, this one is expected to
        // fill the content view's height.
        ViewGroup container = (ViewGroup) content().getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);

        admobNative.openBanner(param);
        idleFor(0);
        // At the default density, values 10, 20, 200, 60 become left margin, top margin, width and
        // height as given.
        FrameLayout.LayoutParams lp = bannerPlacement();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(200, lp.width);
        assertEquals(60, lp.height);
        assertEquals(Boolean.TRUE, param.getOpenResult());
        assertEquals(1, stats(param, 1, 1));

        // btn_click inside the bound layout counts the click.
        activity.findViewById(R.id.btn_click).performClick();
        assertEquals(1, param.getClicks());
        assertEquals(1, stats(param, 2, 1));

        // google_close removes the banner but not the refresh: 30 s later a new ad fills the
        // container again.
        activity.findViewById(R.id.google_close).performClick();
        assertEquals(0, container.getChildCount());
        idleFor(30 * 1000);
        assertEquals(1, container.getChildCount());
        // Held so the next refresh can be shown to destroy the ad behind it.
        View replaced = activity.findViewById(R.id.btn_click);
        idleFor(30 * 1000);
        // performClick returns false because the replaced view has no click listener left, and the
        // click count stays 1.
        assertFalse(replaced.performClick()); // the replaced ad was destroyed
        assertEquals(1, param.getClicks());

        admobNative.closeBanner(param);
        assertEquals(0, container.getChildCount());
        idleFor(60 * 1000);
        // 3 load lines: the one on open and two refreshes; none after closeBanner.
        assertEquals(3, stats(param, 0, 1));

        admobNative.openBanner(param);
        admobNative.openBanner(param); // opening again restarts the refresh rather than adding one
        idleFor(30 * 1000);
        // 6 = the earlier 3 plus one per open and one refresh.
        assertEquals(6, stats(param, 0, 1));
    }

    @Test
    public void nativeBannerWithoutValuesSitsAtTheBottomCentre() {
        admobNative.loadBanner(new ADParam(5, "native-banner", null));
        admobNative.openBanner(new ADParam(5, "native-banner", null));
        idleFor(0);
        FrameLayout.LayoutParams lp = bannerPlacement();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        // Without values the banner is expected at the bottom centre, as wide as the display and
        // 50 high.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), lp.width);
        assertEquals(50, lp.height);
    }

    @Test
    public void nativeBannerOrMsgIsNotAttachedAfterABadValueOrAClose() {
        // "left" is not a number, so this open should fail and attach nothing.
        ADParam badValue = new ADParam(5, "native-banner", values("left", "20", "200", "60"));
        admobNative.loadBanner(badValue);
        admobNative.openBanner(badValue);
        idleFor(0);
        assertNull(activity.findViewById(R.id.native_ad_view));
        assertEquals(Boolean.FALSE, badValue.getOpenResult());

        // A fractional height, 6.5, is expected to fail just as a word does.
        ADParam badMsgValue = new ADParam(8, "msg", values("10", "100", "200", "6.5"));
        admobNative.loadMsg(badMsgValue);
        idleFor(0);
        admobNative.openMsg(badMsgValue);
        assertNull(activity.findViewById(R.id.native_ad_view));
        assertEquals(Boolean.FALSE, badMsgValue.getOpenResult());

        ADParam closed = new ADParam(6, "native-banner", null);
        // Closing before the posted answer runs means the answer must neither attach the view nor
        // report an open, so the open result stays null.
        admobNative.openBanner(closed);
        admobNative.closeBanner(closed);
        idleFor(0);
        assertNull(activity.findViewById(R.id.native_ad_view));
        assertNull(closed.getOpenResult());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeMsgIsPlacedByItsValuesCountsAClickAndIsForgottenOnClose() {
        ADParam param = new ADParam(7, "msg", values("10", "100", "200", "60"));
        admobNative.loadMsg(param);
        idleFor(0);
        assertEquals(Status.LOAD_SUCCESS, param.getStatus());
        assertEquals(1, stats(param, 0, 1));

        admobNative.openMsg(param);
        // No idleFor is needed: the msg view is expected attached as openMsg returns.
        FrameLayout.LayoutParams lp = bannerPlacement();
        assertEquals(10, lp.leftMargin);
        // The msg layout is expected 50 above y and 50 taller than the given height, so y 100
        // gives a top margin of 50 and height 60 gives 110.
        assertEquals(100 - 50, lp.topMargin);
        assertEquals(200, lp.width);
        assertEquals(60 + 50, lp.height);
        assertEquals(Boolean.TRUE, param.getOpenResult());
        assertEquals(1, stats(param, 1, 1));

        activity.findViewById(R.id.btn_click).performClick();
        assertEquals(1, param.getClicks());
        assertEquals(1, stats(param, 2, 1));

        // Closing from the msg's own button removes the view and sets CLOSED.
        activity.findViewById(R.id.google_close).performClick();
        assertNull(activity.findViewById(R.id.native_ad_view));
        assertEquals(Status.CLOSED, param.getStatus());

        admobNative.openMsg(param); // the closed ad went with its view
        assertNull(activity.findViewById(R.id.native_ad_view));

        ADParam noValues = new ADParam(7, "msg", null);
        admobNative.loadMsg(noValues);
        idleFor(0);
        admobNative.openMsg(noValues);
        // Without values the msg is expected to fill the container's height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bannerPlacement().height);
        admobNative.closeMsg(noValues);
        assertNull(activity.findViewById(R.id.native_ad_view));
        admobNative.openMsg(noValues);
        // closeMsg likewise drops the ad, so opening again attaches nothing.
        assertNull(activity.findViewById(R.id.native_ad_view));
    }

    // ------------------------------- Both agents -------------------------------

    @Test
    public void loadsWithAnEmptyAdUnitCodeFail() {
        // Every load with an empty code is expected to fail when its answer runs; distinct ids 1
        // to 6 keep the stats lines apart, since the codes are all equal.
        ADParam admobInterstitial = new ADParam(1, "", null);
        ADParam admobBanner = new ADParam(2, "", null);
        ADParam admobVideo = new ADParam(3, "", null);
        ADParam nativeInterstitial = new ADParam(4, "", null);
        ADParam nativeBanner = new ADParam(5, "", null);
        ADParam nativeMsg = new ADParam(6, "", null);
        admob.loadIntersitial(admobInterstitial);
        // Banners are opened too, because their request goes out on open, as the banner tests
        // count.
        admob.loadBanner(admobBanner);
        admob.openBanner(admobBanner);
        admob.loadVideo(admobVideo);
        admobNative.loadIntersitial(nativeInterstitial);
        admobNative.loadBanner(nativeBanner);
        admobNative.openBanner(nativeBanner);
        admobNative.loadMsg(nativeMsg);
        idleFor(0);
        for (ADParam param : new ADParam[]{admobInterstitial, admobBanner, admobVideo, nativeInterstitial, nativeBanner, nativeMsg}) {
            assertEquals(Status.LOAD_FAIL, param.getStatus());
            // stats(param, 0, 0) counts load failure lines.
            assertEquals(1, stats(param, 0, 0));
        }
    }

    @Test
    public void opensWithNothingLoadedFail() {
        ADParam admobInterstitial = new ADParam(1, "interstitial", null);
        admob.openIntersitial(admobInterstitial);
        // The cover dialog appears even with nothing loaded and is expected gone after 10 ms.
        Dialog cover = ShadowDialog.getLatestDialog();
        idleFor(10);
        assertEquals(Boolean.FALSE, admobInterstitial.getOpenResult());
        assertFalse(cover.isShowing());

        ADParam admobVideo = new ADParam(3, "video", null);
        admob.openVideo(admobVideo);
        assertEquals(Boolean.FALSE, admobVideo.getOpenResult());
        // The failed open logs an open line with result 0.
        assertEquals(1, stats(admobVideo, 1, 0));
        admob.loadVideo(admobVideo); // a failed open leaves loading on
        idleFor(0);
        assertEquals(1, stats(admobVideo, 0, 1));

        ADParam nativeInterstitial = new ADParam(4, "plaque", null);
        // The ad is loaded for a different ADParam with the same code, so this open is expected to
        // fail.
        admobNative.loadIntersitial(new ADParam(40, "plaque", null));
        idleFor(0);
        admobNative.openIntersitial(nativeInterstitial);
        assertEquals(Boolean.FALSE, nativeInterstitial.getOpenResult());
    }

    // --------------------------------- Helpers ---------------------------------

    private static void assertStart(BaseADAgent agent) {
        // init alone should mark the agent finished while the MobileAds tag is still silent.
        assertTrue(agent.isInitFinished());
        assertTrue(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        agent.loadAdSource(new ADSourceParam());
        // MobileAds.initialize logs one line, so exactly one means loadAdSource initialised the
        // SDK once.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Where the bound native banner or msg layout was placed in its container. */
    private FrameLayout.LayoutParams bannerPlacement() {
        return (FrameLayout.LayoutParams) ((View) activity.findViewById(R.id.native_ad_view).getParent()).getLayoutParams();
    }

    /** How many statistics lines ADManager logged for this param, type and result. */
    private static int stats(ADParam param, int type, int result) {
        // Must match ADManager.onADTJ's text exactly; since only id and code identify the param,
        // two ADParam objects with equal ids and codes share counts.
        String line = "paramId=" + param.getId() + " code=" + param.getCode() + " type=" + type + " result=" + result;
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
            if (item.msg.equals(line)) {
                count++;
            }
        }
        return count;
    }
}
