// Plain stand-in for the ad network service: native ad callbacks.
package com.gardevio.ads;

public interface NativeListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onLoggingImpression(Ad ad);

    void onAdClicked(Ad ad);
}
