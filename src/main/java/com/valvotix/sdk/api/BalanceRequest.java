/*
 * Posts to the balance path with no body and hands the response back as BalanceInfo; errors arrive
 * through onFailure.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.BalanceInfo;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONObject;

public class BalanceRequest {

    public interface Callback {
        void onFailure(int code, String msg);

        void onSuccess(BalanceInfo balanceData);
    }

    public void send(final Callback callback) {
        // Null body: the request takes no parameters from the caller.
        ApiClient.post(ApiClient.PATH_BALANCE, null, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new BalanceInfo(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
