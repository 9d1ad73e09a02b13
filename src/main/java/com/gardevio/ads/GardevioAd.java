/*
 * Presents one full-screen ad behind a single interface, backed by either an interstitial or a
 * native ad chosen in the constructor. After construction at most one of the two ad fields is
 * non-null, and every public method checks them in the same order. Events from the chosen ad are
 * mapped onto one GardevioAdListener. In the native case, show hands the ad to ShowAdActivity
 * through a static field and starts that activity.
 */
package com.gardevio.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 插屏广告
 */
public class GardevioAd {

    private GardevioAdListener adListener;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private Context context;

    public GardevioAd(Context context) {
        String id;
        this.context = context;

        // Takes the first non-empty interstitial id. For example, if interstitialId is empty and
        // interstitialBackupId is set, the backup id is used and the fallback id is never read.
        id = AdConfig.interstitialId;
        if (TextUtils.isEmpty(id)) {
            id = AdConfig.interstitialBackupId;
        }
        if (TextUtils.isEmpty(id)) {
            id = AdConfig.interstitialFallbackId;
        }

        String nativeId = LachersisNative.getPlacementId();

        // A native ad is built only when all three interstitial ids are empty, so an interstitial
        // always wins. With no id at all, both fields stay null.
        if (!TextUtils.isEmpty(id)) {
            interstitialAd = new InterstitialAd(context, id);
        } else if (!TextUtils.isEmpty(nativeId)){
            nativeAd = new NativeAd(context, nativeId);
        }
    }

    public boolean isAdLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isAdLoaded();
        } else if (nativeAd != null) {
            return nativeAd.isAdLoaded();
        }
        return false;
    }

    public void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        } else if (nativeAd != null) {
            nativeAd.loadAd();
        } else {
            // The no-fill error goes only to a listener that is already set, so setAdListener must
            // come before loadAd.
            if (adListener != null) {
                adListener.onError("ad no fill");
            }
        }
    }

    public void setAdListener(final GardevioAdListener listener) {
        // A null listener leaves any earlier one in place. Since adListener never becomes null
        // once set, the callbacks below call it without checks.
        if (listener == null)
            return;
        this.adListener = listener;

        if (interstitialAd != null) {
            interstitialAd.setAdListener(new InterstitialListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adListener.onError(adError.getErrorMessage());
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    adListener.onDisplayed();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    adListener.onDismissed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adListener.onAdLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    adListener.onAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else if (nativeAd != null) {
            nativeAd.registerListener(new NativeListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adListener.onError(adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adListener.onAdLoaded();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    adListener.onAdClicked();
                }
            });
        }
    }

    public void show() {
        if (interstitialAd != null) {
            interstitialAd.show();
        } else if (nativeAd != null) {
            // The ad is put in the static field before the activity starts so ShowAdActivity can
            // find it. NEW_TASK lets a non-activity context start it.
            ShowAdActivity.pendingOutAd = nativeAd;
            Intent intent = new Intent(context, ShowAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (adListener != null) {
                // The native listener has no displayed or dismissed callback, so onDisplayed is
                // sent here right after the start request, and onDismissed is never sent.
                adListener.onDisplayed();
            }
        }
    }

}
