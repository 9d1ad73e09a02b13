/*
 * Holds two unrelated reports. The no-argument send posts the placement id to the placement report
 * path at most once per instance, guarded by a flag under the instance lock, and ignores the
 * outcome. The two-argument send posts a body built by the caller to the report path and returns
 * the reply as text; it has no such guard and may be called any number of times.
 */
package com.valvotix.sdk.api;

import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports to the server: the placement shown (send()), or a typed report such as an ad-task reward. */
public class ReportRequest {

    public interface ReportCallback {
        void onFailure(int code, String msg);

        void onSuccess(String data);
    }

    private final String placeId;
    /**
     * Set before the post starts, so a second call returns at once even if the first post fails.
     */
    private boolean sent;

    public ReportRequest() {
        // With placeId left null, the placement report body carries no placeId key.
        this(null);
    }

    public ReportRequest(String placeId) {
        this.placeId = placeId;
    }

    /** Reports the placement once; later calls on this instance do nothing. */
    public synchronized void send() {
        if (sent) {
            return;
        }
        sent = true;
        JSONObject body = new JSONObject();
        try {
            body.put("placeId", placeId);
        } catch (JSONException ignored) {
        }
        ApiClient.post(ApiClient.PATH_PLACEMENT_REPORT, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void send(final ReportCallback callback, JSONObject body) {
        ApiClient.post(ApiClient.PATH_REPORT, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data.toString());
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
