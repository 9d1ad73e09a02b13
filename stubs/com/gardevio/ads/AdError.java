// Plain stand-in for the ad network service: the error a listener receives.
package com.gardevio.ads;

public class AdError {

    static final AdError NO_FILL = new AdError("ad no fill");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
