package com.valvotix.sdk.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.gardevio.ads.AdSize;

/**
 * A banner of the ad network for one slot, laid over an HTML banner.
 */
public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context, String platform, String adType, String appId, String slotId) {
        super(context);
        com.gardevio.ads.BannerAdView adView = new com.gardevio.ads.BannerAdView(context, slotId, AdSize.BANNER);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adView.loadAd();
    }
}
