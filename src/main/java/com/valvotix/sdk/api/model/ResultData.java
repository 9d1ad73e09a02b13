package com.valvotix.sdk.api.model;

import org.json.JSONObject;

/** The user's state in a promo activity, as text. */
public class ResultData {

    private final String value;

    public ResultData(JSONObject json) {
        value = json.optString("value");
    }

    public String getValue() {
        return value;
    }
}
