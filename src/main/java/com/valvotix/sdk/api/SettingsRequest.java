package com.valvotix.sdk.api;

import com.valvotix.sdk.ad.AdSettings;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.network.ApiClient;

/** Fetches the SDK settings into AdSettings; blocking, so called off the main thread. */
public class SettingsRequest {

    public static void fetch() {
        try {
            AdSettings.getInstance(SdkConfig.getInstance().getContext())
                    .update(ApiClient.postSync(ApiClient.PATH_SETTINGS, null));
        } catch (ApiClient.ApiException ignored) {
            // the settings fetched last stay in force
        }
    }
}
