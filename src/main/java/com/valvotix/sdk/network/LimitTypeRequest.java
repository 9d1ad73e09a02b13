/*
 * Fetches the withdrawable amounts from the server and hands them to the caller as a parsed
 * LimitTypeResponse, passing any error code and message straight through.
 */
package com.valvotix.sdk.network;

import com.valvotix.sdk.network.model.LimitTypeResponse;

import org.json.JSONObject;

/** The amounts that can be withdrawn. */
public class LimitTypeRequest {

    public interface Callback {
        void onError(int errCode, String errMsg);

        void onSuccess(LimitTypeResponse resp);
    }

    public void request(final Callback callback) {
        // The request body is null because the server only needs the header to pick this user's
        // limits.
        ApiClient.post(ApiClient.PATH_LIMIT_TYPES, null, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new LimitTypeResponse(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
