// Plain stand-in for the ad network service: a rewarded video that plays out at once.
package com.gardevio.ads;

import android.content.Context;

public class RewardedVideoAd extends PlacementAd<RewardedVideoListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /** Plays the video to its end, closes it and ends its activity. */
    public void show() {
        if (!loaded) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                RewardedVideoListener l = listener;
                l.onLoggingImpression(RewardedVideoAd.this);
                l.onRewardedVideoCompleted();
                l.onRewardedVideoClosed();
                l.onRewardedVideoActivityDestroyed();
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
