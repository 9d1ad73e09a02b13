// Plain stand-in for the ad network service: rewarded video callbacks.
package com.gardevio.ads;

public interface RewardedVideoListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onRewardedVideoActivityDestroyed();
}
