/*
 * Sends the email, password and third value as a JSON body to the login path through ApiClient. On
 * success the raw account data is stored in UserSession, using SdkConfig's context, before the
 * callback receives an AccountData built from the same data. On failure the server or network code
 * and message go to onFailure. Both callbacks arrive on the main thread, because ApiClient posts
 * them there.
 */
package com.valvotix.sdk.net;

import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs in by email and password and stores the account in UserSession. */
public class LoginRequest {

    private final String email;
    private final String password;
    private final String third;

    public interface LoginCallback {
        void onFailure(int code, String message);

        void onSuccess(AccountData account);
    }

    public LoginRequest(String email, String password, String third) {
        this.email = email;
        this.password = password;
        this.third = third;
    }

    public void request(final LoginCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", password);
            // A null value makes put remove the key, so that field is simply left out of the body.
            body.put("third", third);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_LOGIN, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Saving comes before onSuccess, so code in the callback can already read the
                // session.
                UserSession.getInstance().saveAccount(SdkConfig.getInstance().getContext(), data.toString());
                callback.onSuccess(new AccountData(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
