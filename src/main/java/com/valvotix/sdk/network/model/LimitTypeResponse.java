/*
 * Parses the server's "items" array into LimitType entries, each an amount, its coin cost and a
 * currency, kept in array order.
 */
package com.valvotix.sdk.network.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The amounts of money a withdraw may ask for. */
public class LimitTypeResponse {

    private final List<LimitType> limitTypes = new ArrayList<LimitType>();

    public LimitTypeResponse(JSONObject data) {
        JSONArray items = data.optJSONArray("items");
        // A missing or non-array "items" makes items null, so the loop never runs and the list
        // stays empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            limitTypes.add(new LimitType(items.optJSONObject(i)));
        }
    }

    public List<LimitType> getLimitTypes() {
        return limitTypes;
    }

    public static class LimitType {
        private final int amount;
        private final int coins;
        private final String currency;

        LimitType(JSONObject json) {
            // Missing fields read as 0 for the numbers and "" for the currency, so the parse never
            // throws on an absent key.
            amount = json.optInt("amount");
            coins = json.optInt("coins");
            currency = json.optString("currency");
        }

        public int getAmount() {
            return amount;
        }

        /** What the amount costs in coins. */
        public int getCoins() {
            return coins;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
