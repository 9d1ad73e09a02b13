/*
 * Asks the coin info path for the user's coin summary, with no body, and wraps the response in
 * CoinInfo; failures pass through as code and message.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.CoinInfo;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONObject;

/** Loads the user's coin summary. */
public class CoinInfoRequest {

    public interface Callback {
        void onError(int code, String msg);

        void onSuccess(CoinInfo info);
    }

    public void request(final Callback callback) {
        ApiClient.post(ApiClient.PATH_COIN_INFO, null, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // CoinInfo receives the raw response object and reads its fields itself.
                callback.onSuccess(new CoinInfo(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
