/*
 * Posts the activity version to the tasks path and passes the reply on as TaskConfig, through
 * onTaskConfigLoaded rather than an onSuccess method; errors pass straight through.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.api.model.TaskConfig;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the activities open to this activity version. */
public class SignRequest {

    public interface Callback {
        void onTaskConfigLoaded(TaskConfig config);

        void onError(int code, String msg);
    }

    /**
     * A number here, sent under "acVersion", while the award and box requests take the version as
     * text.
     */
    private final int acVersion;

    public SignRequest(int acVersion) {
        this.acVersion = acVersion;
    }

    public void request(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("acVersion", acVersion);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_TASKS, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onTaskConfigLoaded(new TaskConfig(data));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
