/*
 * Holds one activity configuration: a key string, plus a ConfigDetail built from the "detail"
 * object. ConfigDetail keeps that raw JSON and reads most of its fields on each getter call, while
 * the sign-in steps are parsed once into a SignConfig when the detail is built. A missing detail,
 * signConfig, steps array or step object yields defaults (an empty object, an empty step list,
 * amount 0) instead of an exception.
 */
package com.valvotix.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One activity's configuration: its key ("signin", "openBox", "newUserGiveCoin") and its detail. */
public class ConfigData {

    private final String key;
    private final ConfigDetail detail;

    public ConfigData(JSONObject json) {
        key = json.optString("key");
        detail = new ConfigDetail(json.optJSONObject("detail"));
    }

    public String getKey() {
        return key;
    }

    public ConfigDetail getDetail() {
        return detail;
    }

    public static class ConfigDetail {
        private final JSONObject json;
        private final SignConfig signConfig;

        ConfigDetail(JSONObject json) {
            // Replacing a null detail with an empty object lets every getter below fall back to
            // its default value instead of failing.
            this.json = json == null ? new JSONObject() : json;
            signConfig = new SignConfig(this.json.optJSONObject("signConfig"));
        }

        /** End of the activity, in ms since the epoch. */
        public long getEndTime() {
            // optLong returns 0 when endTime is absent, so a missing end time reads as 0.
            return json.optLong("endTime");
        }

        public int getActivityId() {
            return json.optInt("activityId");
        }

        public String getAwardAmount() {
            // Read as text, so a numeric value comes back in string form, e.g. 100 becomes "100".
            return json.optString("awardAmount");
        }

        public double getCurrencyAmount() {
            // A missing or non-numeric currencyAmount reads as 0.
            return json.optDouble("currencyAmount", 0);
        }

        public String getCurrency() {
            return json.optString("currency");
        }

        public SignConfig getSignConfig() {
            return signConfig;
        }
    }

    public static class SignConfig {
        private final List<SignStep> steps = new ArrayList<SignStep>();

        SignConfig(JSONObject json) {
            // A null signConfig and a missing steps array both leave the step list empty.
            JSONArray array = json == null ? null : json.optJSONArray("steps");
            for (int i = 0; array != null && i < array.length(); i++) {
                steps.add(new SignStep(array.optJSONObject(i)));
            }
        }

        public List<SignStep> getSteps() {
            return steps;
        }
    }

    public static class SignStep {
        private final int amount;

        SignStep(JSONObject json) {
            // A null step object still adds a step, with amount 0.
            amount = json == null ? 0 : json.optInt("amount");
        }

        public int getAmount() {
            return amount;
        }
    }
}
