/*
 * Posts the task URL given at construction to the coin list path and returns the reply as
 * CoinListData, the list of awards the user can pick from. Errors pass straight through to the
 * caller.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.CoinListData;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the coin awards the user may pick from. */
public class CoinListRequest {

    public interface Callback {
        void onError(int code, String msg);

        void onSuccess(CoinListData coinListData);
    }

    /**
     * Goes into the body under "taskUrl"; with org.json, a null value leaves the key out rather
     * than failing.
     */
    private final String taskUrl;

    public CoinListRequest(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public void request(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("taskUrl", taskUrl);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_COIN_LIST, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new CoinListData(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
