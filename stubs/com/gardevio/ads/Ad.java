// Plain stand-in for the ad network service: the ad handle passed to every listener.
package com.gardevio.ads;

public interface Ad {
}
