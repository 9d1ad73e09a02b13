/*
 * Posts a promo activity id to the promo path and returns the reply as ResultData. Nothing is
 * cached or marked as sent, so the same instance can call request again to read the state afresh.
 * Failures pass through unchanged.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.ResultData;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the user's state in a promo activity; may be requested again. */
public class PromoRequest {

    public interface Callback {
        void onSuccess(ResultData data);

        void onError(int code, String msg);
    }

    /**
     * The only body field, sent under "activityId".
     */
    private final int activityId;

    public PromoRequest(int activityId) {
        this.activityId = activityId;
    }

    public void request(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("activityId", activityId);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_PROMO, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new ResultData(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
