/*
 * Posts the app id and user token to the account path and, on success, stores the returned JSON
 * through UserSession before building AccountData for the caller. Because the save comes first, a
 * callback that reads UserSession already sees this account. Errors pass through unchanged and
 * store nothing.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches this device's account (a guest account the first time) and stores it in UserSession. */
public class AccountRequest {

    private final String appId;
    private final String userToken;

    public interface Callback {
        void onSuccess(AccountData accountData);

        void onError(int code, String msg);
    }

    public AccountRequest(String appId, String userToken) {
        this.appId = appId;
        this.userToken = userToken;
    }

    public void request(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            body.put("userToken", userToken);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_ACCOUNT, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Needs SdkConfig to hold a context by the time the response arrives.
                UserSession.getInstance().saveAccount(SdkConfig.getInstance().getContext(), data.toString());
                callback.onSuccess(new AccountData(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
