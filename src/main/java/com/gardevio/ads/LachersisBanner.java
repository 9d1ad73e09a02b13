/*
 * A FrameLayout that holds a banner ad view, built by every constructor from AdConfig.bannerId.
 * With an empty id the layout stays empty, and loadAd only reports no fill. The banner is added at
 * full width and wrapped height, centered. setAdListener forwards the banner's error, load and
 * click events to a GardevioAdListener and drops impressions.
 */
package com.gardevio.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 通用banner广告
 */

public class LachersisBanner extends FrameLayout {

    private BannerAdView adView;
    private GardevioAdListener adListener;

    public LachersisBanner(Context context) {
        super(context);
        initBanner();
    }

    public LachersisBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBanner();
    }

    public LachersisBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner();
    }

    /**
     * Runs from each constructor, so the banner child exists as soon as the view is built,
     * including when it is inflated from XML through the attribute constructors.
     */
    private void initBanner() {
        String adId = AdConfig.bannerId;
        if (!TextUtils.isEmpty(adId)) {
            adView = new BannerAdView(getContext(), adId, AdSize.BANNER);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(adView, lp);
        }
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        } else {
            if (adListener != null)
                adListener.onError("ad no fill");
        }
    }

    public void setAdListener(final GardevioAdListener listener) {
        // Stored even when it is null or there is no banner, so loadAd can report no fill to it.
        // Each callback checks for null for this reason.
        this.adListener = listener;

        if (adView != null) {
            adView.setAdListener(new BannerListener() {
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
            });
        }
    }
}
