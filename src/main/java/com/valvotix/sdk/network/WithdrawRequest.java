/*
 * Posts one withdraw (account, channel, amount, supply) and turns the server's answer into a
 * WithdrawResponse, or passes on its error code and message.
 */
package com.valvotix.sdk.network;

import com.valvotix.sdk.network.model.WithdrawResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks to pay out an amount of money to an account; the server takes its coins. */
public class WithdrawRequest {

    /**
     * Built once in the constructor, so each call to request sends the same body again.
     */
    private final JSONObject body = new JSONObject();

    public interface Callback {
        void onError(int errCode, String errMsg);

        void onSuccess(WithdrawResponse res);
    }

    /**
     * The amount is a whole number, matching LimitType.getAmount. The body holds only the keys
     * whose values are non-null, because put with a null value drops the key.
     */
    public WithdrawRequest(String account, String channel, int amount, String supply) {
        try {
            body.put("account", account);
            body.put("channel", channel);
            body.put("amount", amount);
            body.put("supply", supply);
        } catch (JSONException ignored) {
        }
    }

    public void request(final Callback callback) {
        ApiClient.post(ApiClient.PATH_WITHDRAW, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new WithdrawResponse(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
