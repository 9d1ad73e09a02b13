// Plain stand-in for the ad network service: interstitial callbacks.
package com.gardevio.ads;

public interface InterstitialListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
