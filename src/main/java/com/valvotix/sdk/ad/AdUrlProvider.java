package com.valvotix.sdk.ad;

import android.content.Context;

import com.valvotix.sdk.config.SdkConfig;

/** Addresses of the SDK's web pages on the configured server. */
public class AdUrlProvider {

    private static final AdUrlProvider INSTANCE = new AdUrlProvider();

    public static AdUrlProvider getInstance() {
        return INSTANCE;
    }

    public String getCoinBoxUrl(Context context) {
        return SdkConfig.getInstance().getServerUrl() + "/h5/coinbox";
    }
}
