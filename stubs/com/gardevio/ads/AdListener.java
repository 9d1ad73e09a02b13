// Plain stand-in for the ad network service: the callbacks that every kind of ad has.
package com.gardevio.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
