// Plain stand-in for the ad network service: native ad callbacks.
package com.gardevio.ads;

public interface NativeListener extends AdListener {
}
