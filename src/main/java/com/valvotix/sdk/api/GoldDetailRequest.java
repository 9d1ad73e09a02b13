/*
 * Fetches the coin history from the gold detail path, with no body, as a GoldDetailList, whose
 * items GoldDetailAdapter displays; failures go to onFailure.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.GoldDetailList;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONObject;

/** The user's coin history. */
public class GoldDetailRequest {

    public interface Callback {
        void onFailure(int code, String msg);

        void onSuccess(GoldDetailList goldDetailData);
    }

    public void send(final Callback callback) {
        ApiClient.post(ApiClient.PATH_GOLD_DETAIL, null, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The whole response goes to GoldDetailList, which extracts the entries.
                callback.onSuccess(new GoldDetailList(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
