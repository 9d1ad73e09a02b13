// Plain stand-in for the ad network service: view helpers.
package com.gardevio.ads;

public class AdViewUtils {

    private static final int MEDIA_MIN_HEIGHT_DP = 160;

    /** Gives the registered media view room to show its media. */
    public static void setupMediaView(MediaView mediaView) {
        float density = mediaView.getResources().getDisplayMetrics().density;
        mediaView.setMinimumHeight((int) (MEDIA_MIN_HEIGHT_DP * density));
    }
}
