// Plain stand-in for the ad network service: banner sizes.
package com.gardevio.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(50);

    /** In dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
