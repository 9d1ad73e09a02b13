package com.gardevio.ads;

/**
 * Placement ids of the ad network, set by the host before it creates a wrapper. An empty id is
 * skipped.
 */
public class AdConfig {

    public static String interstitialId;
    public static String interstitialBackupId;
    public static String interstitialFallbackId;

    public static String nativeId;
    public static String nativeBackupId;
    public static String nativeFallbackId;

    public static String rewardedVideoId;

    public static String bannerId;
}
