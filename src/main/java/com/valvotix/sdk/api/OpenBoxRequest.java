/*
 * Claims an activity's reward by posting its id and version to the open box path, then wraps the
 * reply in CoinResult for the caller. Sign-in steps and boxes share this one path and are told
 * apart only by the activity id. Errors arrive as code and message.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.CoinResult;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Claims today's reward of an activity: the sign-in step or the box. */
public class OpenBoxRequest {

    public interface Callback {
        void onError(int code, String msg);

        void onSuccess(CoinResult result);
    }

    private final int activityId;
    /**
     * Kept as text here, whereas SignRequest sends its activity version as a number.
     */
    private final String acVersion;

    public OpenBoxRequest(int activityId, String acVersion) {
        this.activityId = activityId;
        this.acVersion = acVersion;
    }

    public void request(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("activityId", activityId);
            body.put("acVersion", acVersion);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_OPEN_BOX, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new CoinResult(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
