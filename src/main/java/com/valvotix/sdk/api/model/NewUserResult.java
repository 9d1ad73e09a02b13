package com.valvotix.sdk.api.model;

import org.json.JSONObject;

/** The answer to a claimed new-user award. */
public class NewUserResult {

    private final JSONObject json;

    public NewUserResult(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
