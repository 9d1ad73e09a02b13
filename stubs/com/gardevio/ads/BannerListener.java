// Plain stand-in for the ad network service: banner callbacks.
package com.gardevio.ads;

public interface BannerListener extends AdListener {
}
