/*
 * Posts the chosen award's assign id to the award path and reports only success, or the error code
 * and message; any data in the response is dropped.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Claims the coin award the user picked from the coin list. */
public class AwardRequest {

    public interface Callback {
        void onSuccess();

        void onError(int code, String msg);
    }

    private final String assignId;

    public AwardRequest(String assignId) {
        this.assignId = assignId;
    }

    public void request(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("assignId", assignId);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_AWARD, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The caller learns only that the claim succeeded, nothing from the reply itself.
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
