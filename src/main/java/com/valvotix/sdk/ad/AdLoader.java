/*
 * Posts the placement id, slot id and count as JSON to ApiClient's ad-config path, and wraps the
 * answer's data in an AdConfig for the callback. A null or empty placement id falls back to the
 * one from SdkConfig. Failures, whether the body cannot be built or the server reports an error,
 * end silently, so the caller gets no callback at all.
 */
package com.valvotix.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.valvotix.sdk.ad.model.AdConfig;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the ad configuration of a placement and slot from the server. */
public class AdLoader {

    /** Called on the main thread; a failed load calls nothing. */
    public interface Callback {
        void onLoaded(AdConfig config);
    }

    private final String placementId;
    private final AdRequestParams.Slot slot;

    public AdLoader(Context context, String placementId, AdRequestParams.Slot slot) {
        // TextUtils.isEmpty is true for both null and "", so either one switches to the SDK-wide
        // placement id.
        this.placementId = TextUtils.isEmpty(placementId) ? SdkConfig.getInstance().getPlacementId() : placementId;
        this.slot = slot;
    }

    public void load(final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("placementId", placementId);
            body.put("slot", slot.getSlotId());
            body.put("count", slot.getCount());
        } catch (JSONException e) {
            // This returns without telling the callback, so a caller that shows a loading state
            // keeps showing it.
            return;
        }
        ApiClient.post(ApiClient.PATH_AD_CONFIG, body, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onLoaded(new AdConfig(data));
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
