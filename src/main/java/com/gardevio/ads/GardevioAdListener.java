package com.gardevio.ads;

/**
 * Callbacks of GardevioAd, LachersisBanner and LachersisNative.
 */
public interface GardevioAdListener {

    void onError(String message);

    void onAdLoaded();

    void onAdClicked();

    void onDisplayed();

    void onDismissed();
}
