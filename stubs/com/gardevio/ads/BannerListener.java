// Plain stand-in for the ad network service: banner callbacks.
package com.gardevio.ads;

public interface BannerListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
