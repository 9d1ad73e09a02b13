/*
 * Wraps an account JSON object and reads each field with optString, so a missing field gives empty
 * text rather than an exception. toString returns the JSON text, the same form UserSession stores.
 */
package com.valvotix.sdk.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's account as the server sends it and UserSession stores it. */
public class AccountData {

    private final JSONObject json;

    public AccountData(String json) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(json == null ? "" : json);
        } catch (JSONException e) {
            // Null input and text that is not a JSON object both end here with an empty object, so
            // every getter returns empty text.
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    /**
     * Keeps the given object itself, so later changes to it show through the getters.
     */
    public AccountData(JSONObject json) {
        this.json = json;
    }

    public String getToken() {
        return json.optString("token");
    }

    public String getUserId() {
        return json.optString("userId");
    }

    public String getPlaceId() {
        return json.optString("placeId");
    }

    /** "1" = guest. */
    public String getLoginType() {
        return json.optString("loginType");
    }

    public String getAvatarUrl() {
        return json.optString("avatarUrl");
    }

    public String getNickName() {
        return json.optString("nickName");
    }

    public String getLoginTipsFlag() {
        return json.optString("loginTipsFlag");
    }

    /** "1" = guest, who has to register before withdrawing. */
    public String getGuestFlag() {
        return json.optString("guestFlag");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
