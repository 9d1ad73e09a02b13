/*
 * Wraps an optional rewarded video ad, created only when AdConfig.rewardedVideoId is non-empty.
 * Without that ad, every method does nothing except loadAd, which reports no fill. setAdListener
 * forwards the ad's callbacks to a GardevioVideoListener: a closed video becomes onDismissed, and
 * a completed one becomes onVideoCompleted. The ad is destroyed when its playback activity is
 * destroyed.
 */
package com.gardevio.ads;

import android.content.Context;
import android.text.TextUtils;

public class GardevioVideo {

    private GardevioVideoListener adListener;
    private RewardedVideoAd rewardedVideoAd;

    public GardevioVideo(Context context) {
        String id = AdConfig.rewardedVideoId;
        if (!TextUtils.isEmpty(id)) {
            this.rewardedVideoAd = new RewardedVideoAd(context, id);
        }
    }

    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }


    public boolean isAdLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    public void loadAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd();
        } else {
            if (adListener != null) {
                adListener.onError("ad no fill");
            }
        }
    }

    public void setAdListener(final GardevioVideoListener listener) {

        // Stored before the check on the ad, so loadAd can still report no fill. A null listener
        // is stored too, which is why every callback checks for null.
        this.adListener = listener;

        if (rewardedVideoAd == null)
            return;

        rewardedVideoAd.setAdListener(new RewardedVideoListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adListener != null)
                    adListener.onError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (adListener != null)
                    adListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (adListener != null)
                    adListener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
                if (adListener != null)
                    adListener.onVideoCompleted();
            }

            @Override
            public void onRewardedVideoClosed() {
                if (adListener != null)
                    adListener.onDismissed();
            }

            @Override
            public void onRewardedVideoActivityDestroyed() {
                // Calls this wrapper's destroy, which passes on to the wrapped ad, as soon as the
                // playback activity reports it was destroyed.
                GardevioVideo.this.destroy();
            }
        });
    }

    public void show() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }
}
