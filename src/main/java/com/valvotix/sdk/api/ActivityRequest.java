/*
 * Posts one activity type to the activity config path and hands the response to the caller as
 * ConfigData; errors pass through with their code and message.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.ConfigData;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the configuration of one activity type (2 sign-in, 11 open box, 26 new-user coin). */
public class ActivityRequest {

    public interface ConfigCallback {
        void onConfigLoaded(ConfigData config);

        void onError(int code, String msg);
    }

    /**
     * Sent as given, under "activityType"; the class comment lists the known values.
     */
    private final int activityType;

    public ActivityRequest(int activityType) {
        this.activityType = activityType;
    }

    public void request(final ConfigCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("activityType", activityType);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_ACTIVITY_CONFIG, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The response is wrapped without checks, leaving all field reading to ConfigData.
                callback.onConfigLoaded(new ConfigData(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
