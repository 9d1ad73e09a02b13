package com.valvotix.sdk.download.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the install-tracking parameters (the referrer) from a click URL's answer. */
public class DownloadParser {

    public String parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            return (data == null ? json : data).optString("referrer");
        } catch (JSONException e) {
            return "";
        }
    }
}
