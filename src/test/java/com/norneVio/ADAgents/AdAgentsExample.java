/*
 * Drives both agents through every ad kind in the order a game would, on a Robolectric activity,
 * and prints each ADParam's final state and then the ADManager log lines. Ad requests are answered
 * by posts to the main looper, so each step that needs an answer is followed by idleFor. User
 * actions are simulated by dismissing the latest dialog or clicking views by id. The static
 * helpers idleFor and values are shared with AdAgentsTest.
 */
package com.norneVio.ADAgents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: does the game's part with both agents on Robolectric's Android host and prints what
 * happens. Run with: mvn -B test -Dtest=AdAgentsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdAgentsExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // for the agents to attach ads to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleAgent admob = new GoogleAgent();
        GoogleNativeAgent admobNative = new GoogleNativeAgent();
        for (BaseADAgent agent : new BaseADAgent[]{admob, admobNative}) {
            agent.init(activity);
            // The tests expect the SDK initialisation line only after this call, not after init.
            agent.loadAdSource(new ADSourceParam());
            System.out.println(agent.getAgentName() + ": init finished " + agent.isInitFinished());
        }

        ADParam interstitial = new ADParam(1, "admob-interstitial", null);
        admob.loadIntersitial(interstitial);
        // Runs the posted answer, so the interstitial counts as loaded before it is opened.
        idleFor(0);
        admob.openIntersitial(interstitial);
        // 10 ms lets the agent's cover dialog pass and the ad screen appear, as AdAgentsTest
        // expects.
        idleFor(10);
        ShadowDialog.getLatestDialog().dismiss(); // the user closes the ad
        idleFor(0);
        print("Admob interstitial", interstitial);

        ADParam banner = new ADParam(2, "admob-banner", null);
        admob.loadBanner(banner);
        admob.openBanner(banner);
        idleFor(30 * 1000); // the first banner, then one refresh
        admob.closeBanner(banner);
        print("Admob banner", banner);

        ADParam video = new ADParam(3, "admob-video", null);
        admob.loadVideo(video);
        idleFor(0);
        admob.openVideo(video);
        idleFor(30 * 1000); // the video plays to its end
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(0); // the next video loads
        print("Admob rewarded video", video);

        ADParam nativeInterstitial = new ADParam(4, "admob-native-interstitial", null);
        admobNative.loadIntersitial(nativeInterstitial);
        idleFor(0);
        admobNative.openIntersitial(nativeInterstitial);
        // Looked up on the latest dialog rather than the activity, because the native interstitial
        // is shown in its own dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.goog_close).performClick();
        print("AdmobNative interstitial", nativeInterstitial);

        // Places the banner at x 0, y 40, 300 wide and 60 high; the values travel as strings and
        // are read by the agent.
        ADParam nativeBanner = new ADParam(5, "admob-native-banner", values("0", "40", "300", "60"));
        admobNative.loadBanner(nativeBanner);
        admobNative.openBanner(nativeBanner);
        idleFor(0);
        // Kept before the click and measured after it; its parent's layout params hold the
        // placement.
        View bannerView = activity.findViewById(R.id.native_ad_view);
        activity.findViewById(R.id.btn_click).performClick();
        print("AdmobNative banner", nativeBanner);
        System.out.println("  placed at " + placement((View) bannerView.getParent()));
        // Closing removes the banner view, so the msg lookup below finds only the msg's view.
        admobNative.closeBanner(nativeBanner);

        ADParam msg = new ADParam(6, "admob-native-msg", values("20", "200", "280", "80"));
        admobNative.loadMsg(msg);
        idleFor(0);
        // Unlike the banner, the msg needs no idleFor after open; AdAgentsTest expects its view
        // attached at once.
        admobNative.openMsg(msg);
        View msgView = activity.findViewById(R.id.native_ad_view);
        activity.findViewById(R.id.btn_click).performClick();
        print("AdmobNative msg", msg);
        System.out.println("  placed at " + placement((View) msgView.getParent()));
        admobNative.closeMsg(msg);

        System.out.println("ADManager statistics (type 0 load, 1 open, 2 click; result 1 success, 0 failure):");
        // ShadowLog keeps every Log call made during the test, so this lists the statistics of all
        // the steps above in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
            System.out.println("  " + item.msg);
        }
    }

    static void idleFor(long millis) {
        // Runs every main-looper message due within millis, advancing the fake clock; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keys match the names the agents read through ADParam.getValue.
     */
    static Map<String, String> values(String x, String y, String width, String height) {
        Map<String, String> values = new HashMap<>();
        values.put("x", x);
        values.put("y", y);
        values.put("width", width);
        values.put("height", height);
        return values;
    }

    private static void print(String ad, ADParam param) {
        System.out.println(ad + " (paramId=" + param.getId() + "): status " + param.getStatus()
                + ", open result " + param.getOpenResult() + ", clicks " + param.getClicks());
    }

    private static String placement(View view) {
        // The cast throws if the container's layout params are not margin params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return "x=" + lp.leftMargin + " y=" + lp.topMargin + " width=" + lp.width + " height=" + lp.height;
    }
}
