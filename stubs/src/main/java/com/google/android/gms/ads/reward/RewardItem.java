// Stand-in for the Google Mobile Ads SDK (no ad service here): the reward of a watched video.
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
