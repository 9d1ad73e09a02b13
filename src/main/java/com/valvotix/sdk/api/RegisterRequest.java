/*
 * Builds the registration body once in the constructor, from user id, email, password, gender,
 * device id and an extra string, and posts it on send. Success carries no data; failures pass
 * their code and message to onFailure.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Registers the guest account with an email and password; the server then mails the activation link. */
public class RegisterRequest {

    /**
     * Filled before send can run; every call to send posts this same object.
     */
    private final JSONObject body = new JSONObject();

    public interface Callback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public RegisterRequest(String userId, String email, String password, int gender, String deviceId, String extra) {
        try {
            body.put("userId", userId);
            body.put("email", email);
            body.put("password", password);
            body.put("gender", gender);
            body.put("deviceId", deviceId);
            // With org.json, any null argument leaves its key out of the body rather than failing.
            body.put("extra", extra);
        } catch (JSONException ignored) {
        }
    }

    public void send(final Callback callback) {
        ApiClient.post(ApiClient.PATH_REGISTER, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
