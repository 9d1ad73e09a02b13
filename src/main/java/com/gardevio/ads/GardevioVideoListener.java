package com.gardevio.ads;

/**
 * Callbacks of GardevioVideo. onVideoCompleted is the point to reward the user.
 */
public interface GardevioVideoListener {

    void onError(String message);

    void onAdLoaded();

    void onAdClicked();

    void onVideoCompleted();

    void onDismissed();
}
