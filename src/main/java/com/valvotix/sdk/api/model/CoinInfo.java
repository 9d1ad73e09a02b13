/*
 * Turns the "items" array of a coin summary answer into CoinItem objects, keeping the array's
 * order. Each item reads its type, amount and currency once, in its constructor, and keeps them
 * unchanged. An answer without "items" gives an empty list.
 */
package com.valvotix.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's coin summary: GOLD, TODAY_GOLD and, when the currency feature is on, a money entry. */
public class CoinInfo {

    private final List<CoinItem> items = new ArrayList<CoinItem>();

    public CoinInfo(JSONObject json) {
        JSONArray array = json.optJSONArray("items");
        // The null check is in the loop condition, so a missing array yields no items and no
        // exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new CoinItem(array.optJSONObject(i)));
        }
    }

    public List<CoinItem> getItems() {
        return items;
    }

    public static class CoinItem {
        private final String type;
        private final double amount;
        private final String currency;

        CoinItem(JSONObject json) {
            type = json.optString("type");
            // A missing or non-numeric amount reads as 0.
            amount = json.optDouble("amount", 0);
            currency = json.optString("currency");
        }

        public String getType() {
            return type;
        }

        public double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
