/*
 * Subclasses implement load, open and, for interstitials, banners and videos, close; the offer
 * wall has no close, and the msg calls default to doing nothing, so an agent that does not
 * override them ignores msg ads. The game's activity reaches subclasses through mActivity, which
 * init sets before any load.
 */
package com.norneVio;

import android.app.Activity;
import android.util.Log;

/**
 * Base of the ad agents that the game drives. It keeps the game's activity and declares the load,
 * open and close calls for each kind of ad; an agent reports onInitFinish once it is ready to
 * load its ad source.
 */
public abstract class BaseADAgent {
    private static final String TAG = "BaseADAgent";
    protected Activity mActivity;
    private boolean initFinished = false;

    public boolean init(Activity activity) {
        mActivity = activity;
        // Always reports success; whether the agent is ready is told only by isInitFinished.
        return true;
    }

    protected void onInitFinish() {
        // Only a subclass can set this, and nothing resets it.
        initFinished = true;
        Log.i(TAG, getAgentName() + " init finished");
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public abstract String getAgentName();

    public abstract void loadAdSource(ADSourceParam adSourceParam);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);

    public void loadMsg(ADParam adParam) {
    }

    public void openMsg(ADParam adParam) {
    }

    public void closeMsg(ADParam adParam) {
    }
}
