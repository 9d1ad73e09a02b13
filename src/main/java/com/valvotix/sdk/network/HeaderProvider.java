/*
 * Builds the JSON text that describes this app, device and user, fresh on each call, from
 * SdkConfig, ConfigUtil's stored device id and the UserSession token and user id.
 */
package com.valvotix.sdk.network;

import android.content.Context;

import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.util.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** The header data sent with every request (as "X-Header") and handed to the H5 pages. */
public class HeaderProvider {

    /**
     * Sent as the "sdkVersion" number in every header.
     */
    public static final int SDK_VERSION = 202;

    public static String getHeader() {
        SdkConfig config = SdkConfig.getInstance();
        Context context = config.getContext();
        JSONObject header = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, and neither can happen
        // here. A null token or user id simply leaves that key out of the header.
        try {
            header.put("appKey", config.getAppKey());
            header.put("placementId", config.getPlacementId());
            header.put("deviceId", ConfigUtil.getDeviceId(context));
            header.put("token", UserSession.getInstance().getToken(context));
            header.put("userId", UserSession.getInstance().getUserId(context));
            header.put("sdkVersion", SDK_VERSION);
        } catch (JSONException ignored) {
        }
        return header.toString();
    }
}
