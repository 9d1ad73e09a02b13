/*
 * Wraps an optional native ad whose parts a caller binds into its own layout. The constructor
 * picks the placement id, and getPlacementId repeats the same choice for GardevioAd. Getters
 * return empty strings or null when there is no ad, and registerView binds only a loaded ad. The
 * working order is therefore setAdListener, loadAd, wait for onAdLoaded, then read the text and
 * call registerView.
 */
package com.gardevio.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gardevio.ads.internal.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LachersisNative {

    private Context context;
    private NativeAd nativeAd;
    private GardevioAdListener adListener;

    public LachersisNative(Context context) {
        // The first non-empty id wins, in this order: nativeId, nativeBackupId, nativeFallbackId.
        // This must stay in step with getPlacementId, which GardevioAd uses.
        String id = AdConfig.nativeId;
        if (TextUtils.isEmpty(id)) {
            id = AdConfig.nativeBackupId;
        }
        if (TextUtils.isEmpty(id)) {
            id = AdConfig.nativeFallbackId;
        }
        if (!TextUtils.isEmpty(id)) {
            nativeAd = new NativeAd(context, id);
        }

        this.context = context;
    }

    /**
     * Static and package-private, so GardevioAd can choose the same native id without building an
     * ad. The result is null or empty when all three ids are.
     */
    static String getPlacementId() {
        String id = AdConfig.nativeId;
        if (TextUtils.isEmpty(id)) {
            id = AdConfig.nativeBackupId;
        }
        if (TextUtils.isEmpty(id)) {
            id = AdConfig.nativeFallbackId;
        }

        return id;
    }

    /**
     * Text getters return an empty string only when no ad was created; otherwise they pass the
     * ad's value through without checking that it has loaded.
     */
    public String getAdCallToAction() {
        if (nativeAd != null) {
            return nativeAd.getCallToAction();
        }
        return "";
    }

    public View getAdChoicesView() {
        // Unlike the text getters, this needs a loaded ad and returns null otherwise, so callers
        // must check for null before adding the view.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            return new AdDisclosureView(context, nativeAd);
        } else {
            return null;
        }
    }

    public String getDescribe() {
        if (nativeAd != null) {
            return nativeAd.getDescription();
        }
        return "";
    }

    public String getTitle() {
        if (nativeAd != null) {
            return nativeAd.getTitle();
        }
        return "";
    }

    public boolean isAdLoaded() {
        return nativeAd != null && nativeAd.isAdLoaded();
    }

    public void loadAd() {
        if (nativeAd != null) {
            nativeAd.loadAd();
        } else {
            if (adListener != null) {
                adListener.onError("ad no fill");
            }
        }
    }

    /**
     * 绑定view，mediaView不能为null
     *
     * @param adView      广告父控件
     * @param mediaView   视频父控件
     * @param adIconView  icon控件
     * @param clickViews 点击控件，若设置为null或为空，则mediaView和adIconView默认可点击
     */
    public void registerView(View adView, MediaView mediaView, ImageView adIconView, List<View> clickViews) {
        if (mediaView == null) {
            throw new RuntimeException("MediaView is not null");
        }

        // With no click views given, the media view and, if present, the icon become clickable. A
        // non-empty list is used as passed, with nothing added.
        if (clickViews == null || clickViews.isEmpty()) {
            clickViews = new ArrayList<>();
            clickViews.add(mediaView);
            if (adIconView != null) {
                clickViews.add(adIconView);
            }
        }

        // When the ad is absent or not loaded, nothing is bound and no error is raised, so this
        // call must follow onAdLoaded.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            if (adIconView != null) {
                ImageLoader.load(nativeAd.getAdData().getIconUrl(), adIconView);
                nativeAd.registerView(adView, mediaView, clickViews);

            } else {
                nativeAd.registerView(adView, mediaView, clickViews);
            }
            AdViewUtils.setupMediaView(mediaView);
        }
    }

    public void setAdListener(final GardevioAdListener listener) {
        // Stored before the ad check so loadAd can report no fill even without an ad. It may be
        // null, hence the checks in each callback.
        this.adListener = listener;

        if (nativeAd != null) {
            nativeAd.registerListener(new NativeListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (adListener != null) {
                        adListener.onError(adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

}
