// Stand-in for the ad service's reward of a rewarded ad, which can't be had here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
