/*
 * Posts the activity id, activity version and a type to the new-user award path and returns the
 * reply as NewUserResult. All three values are fixed at construction, so one instance always sends
 * the same claim. Errors pass through to onFailure.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.NewUserResult;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Claims the new-user coin award. */
public class NewUserAwardRequest {

    public interface Callback {
        void onFailure(int code, String msg);

        void onSuccess(NewUserResult newUserData);
    }

    private final int activityId;
    private final String acVersion;
    /**
     * Sent under "type" beside the activity id; its values come from the callers.
     */
    private final int type;

    public NewUserAwardRequest(int activityId, String acVersion, int type) {
        this.activityId = activityId;
        this.acVersion = acVersion;
        this.type = type;
    }

    public void send(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("activityId", activityId);
            body.put("acVersion", acVersion);
            body.put("type", type);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_NEW_USER_AWARD, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // NewUserResult reads the outcome of the claim from the response.
                callback.onSuccess(new NewUserResult(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
