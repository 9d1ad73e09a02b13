package com.valvotix.sdk.config;

import android.content.Context;

import com.valvotix.sdk.util.ConfigUtil;

/**
 * The SDK's settings. A host starts the SDK once, e.g. in Application.onCreate:
 * {@code SdkConfig.start(this, appKey, placementId, serverUrl);}
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    private volatile Context context;
    private volatile String appKey;
    private volatile String placementId;
    private volatile String serverUrl;
    private volatile String oid;

    public static void start(Context context, String appKey, String placementId, String serverUrl) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appKey = appKey;
        INSTANCE.placementId = placementId;
        INSTANCE.serverUrl = serverUrl;
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /** Completes the setup before the first screen shows. */
    public void init() {
        oid = ConfigUtil.getDeviceId(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** The id that replaces the oid of ad links: this device's id. */
    public String getOid() {
        return oid;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
